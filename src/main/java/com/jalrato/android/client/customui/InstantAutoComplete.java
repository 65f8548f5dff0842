package com.jalrato.android.client.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete text view that filters and shows its suggestions as soon
 * as it gains focus, whatever the length of the text.
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {
    public InstantAutoComplete(Context context) {

        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }





    /**
     * The prefix length passed is 0. This shows the suggestion list on focus before anything is
     * typed. getFilter() is null until an adapter is set, hence the check.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getFilter() != null) {
            performFiltering(getText(), 0);
        }
    }

    /**
     * Always true, so text of any length, including empty text, triggers filtering.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
