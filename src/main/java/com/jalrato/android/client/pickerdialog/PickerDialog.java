/*
 * Bottom-sheet dialog that shows a NumberPicker over a string array and reports the choice through
 * PickerListener. Callers start with the static with method, set optional button texts and a
 * listener on the Builder, and call build, which creates the dialog, sets its fields and shows it.
 * Only the button texts travel in the arguments bundle, read in onCreate. The range, values, type
 * and listener are plain fields set before show and used in onViewCreated and the click handlers.
 * Every callback carries the PickerType given to the Builder, so one listener can serve several
 * pickers.
 */
package com.jalrato.android.client.pickerdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jalrato.android.R;

public class PickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {

  /**
   * Used as the fragment tag when build shows the dialog.
   */
  private static final String TAG = "PickerDialog";
  private TextView tvReset;
  private TextView tvDone;
  private NumberPicker numberPicker;
  private String leftText;
  private String rightText;
  private PickerListener listener;
  private int min;
  private int max;
  private String[] values;
  private PickerType pickerType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      leftText = bundle.getString("ARG_PICKER_DIALOG_LEFT_TEXT");
      rightText = bundle.getString("ARG_PICKER_DIALOG_RIGHT_TEXT");
    }
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.picker_dialog_layout, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tvReset = view.findViewById(R.id.tvReset);
    tvDone = view.findViewById(R.id.tvDone);
    numberPicker = view.findViewById(R.id.numberPicker);

    tvReset.setOnClickListener(this);
    tvDone.setOnClickListener(this);

    // An empty or missing text keeps the label from the layout.
    if (!TextUtils.isEmpty(leftText)) tvReset.setText(leftText);
    if (!TextUtils.isEmpty(rightText)) tvDone.setText(rightText);

    setUpNumberPicker();
  }

  private void setUpNumberPicker() {
    // NumberPicker requires the displayed array to hold at least max - min + 1 strings; for
    // example min 0 and max 2 need three values such as {"A", "B", "C"}.
    numberPicker.setMinValue(min);
    numberPicker.setMaxValue(max);
    numberPicker.setDisplayedValues(values);
    numberPicker.setWrapSelectorWheel(true);

    numberPicker.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          @Override
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // newVal is used directly as an array index, so with min 0 a new value of 2 reports
            // the third string.
            listener.onValueChange(pickerType, picker.getDisplayedValues()[newVal]);
          }
        });
  }

  /**
   * @param fragmentManager required to show dialogFragment
   * @param min lower end of range
   * @param max upper end of the range
   * @param pickerType On any callBack it is sent to user to decide what type of callback it is
   * @return PickerDialog Builder which can be used to configure various properties
   */
  public static PickerDialog.Builder with(
      FragmentManager fragmentManager, int min, int max, String[] values, PickerType pickerType) {
    return new PickerDialog.Builder(fragmentManager, min, max, values, pickerType);
  }

  public void setListener(PickerListener listener) {
    this.listener = listener;
  }

  private void setMin(int min) {
    this.min = min;
  }

  private void setMax(int max) {
    this.max = max;
  }

  private void setValues(String[] values) {
    this.values = values;
  }

  private void setPickerType(PickerType pickerType) {
    this.pickerType = pickerType;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tvDone) {
      // As in the change callback, the picker's value indexes values directly; both buttons assume
      // a listener was set and close the dialog after calling it.
      listener.onDoneClick(pickerType, values[numberPicker.getValue()]);
      dismiss();
    } else if (id == R.id.tvReset) {
      listener.onResetClick(pickerType);
      dismiss();
    }
  }

  public interface PickerListener {
    void onDoneClick(PickerType pickerType, String selectedValue);

    void onResetClick(PickerType pickerType);

    void onValueChange(PickerType pickerType, String selectedValue);
  }

  /**
   * Collects the picker settings; build is the only way to create a configured PickerDialog and it
   * also shows the dialog.
   */
  public static class Builder {

    private final int min;
    private final int max;
    private final String[] values;
    private FragmentManager fragmentManager;
    private PickerListener listener;
    private Bundle arguments;
    private PickerType pickerType;

    private Builder(
        FragmentManager fragmentManager,
        int min,
        int max,
        String[] values,
        PickerType pickerType) {
      this.fragmentManager = fragmentManager;
      this.min = min;
      this.max = max;
      this.values = values;
      this.pickerType = pickerType;
      // Holds only the left and right button texts, which onCreate reads back under the same keys.
      arguments = new Bundle();
    }

    /**
     * @param text Allows to modify the bottom sheet left button text
     */
    public Builder setLeftButtonText(String text) {
      arguments.putString("ARG_PICKER_DIALOG_LEFT_TEXT", text);
      return this;
    }

    /**
     * @param text Allows to modify the bottom sheet right button text
     */
    public Builder setRightButtonText(String text) {
      arguments.putString("ARG_PICKER_DIALOG_RIGHT_TEXT", text);
      return this;
    }

    /**
     * @param listener implement PickerListener and use its callBacks to get Values on various
     *     events.
     */
    public Builder setListener(PickerListener listener) {
      this.listener = listener;
      return this;
    }

    /** @return the shown instance of PickerDialog */
    public PickerDialog build() {
      PickerDialog pickerDialog = new PickerDialog();
      pickerDialog.setArguments(arguments);
      pickerDialog.setMin(min);
      pickerDialog.setMax(max);
      pickerDialog.setValues(values);
      pickerDialog.setPickerType(pickerType);
      pickerDialog.setListener(listener);
      // show commits the fragment transaction; the views, and so the picker setup that reads the
      // fields set above, are created later.
      pickerDialog.show(fragmentManager, TAG);
      return pickerDialog;
    }
  }
}
