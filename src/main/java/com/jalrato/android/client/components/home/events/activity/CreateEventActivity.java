/*
 * Runs a form screen for creating an event: it collects title, contact person, country, dial code,
 * mobile number, venue, start and end dates and times, a description and a picture, checks them,
 * and sends them as a CreateEventRequest through the Event service. Every tap on the form goes
 * through one onClick switch, which opens a searchable list dialog for country, dial code and
 * times, a DatePickerDialog for dates, or an image chooser. Choices come back through MyView or
 * the date listeners and are written into the EditTexts, which are read again only when saving.
 * The country list is fetched from the Login service on first need and cached in countryData, and
 * the picture is kept as Base64 text in imageData, which saving requires. Saving stops at the
 * first failed check with an alert, otherwise it shows a progress view until the service answers.
 */
package com.jalrato.android.client.components.home.events.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.model.CreateEventRequest;
import com.jalrato.android.server.components.home.events.model.CreateEventResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so a single switch on view IDs in onClick handles every
 * row, field and button registered in init.
 */
public class CreateEventActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = "CreateEventActivity";
    private TextView tvScreenTitle, tvBrowse, tvSave;
    private ImageView backBtn, rightIcon, image;
    private EditText etTitle, etContactPerson, etCountry, etVenueCity, etVenueAddress, etCode, etMobile,
            etStartDate, etEndDate, etStartTime, etEndTime, etDesc;
    /**
     * Today's year, zero-based month and day, refreshed on every date tap and passed to
     * DatePickerDialog as the date it opens on.
     */
    private int mYear, mMonth, mDay;
    private DatePickerDialog datePickerDialog;
    /**
     * Picker selections kept between callbacks: selCountryCode holds the whole list entry such as
     * "Name (+91)" while etCode shows only the part inside the parentheses; the date parts are
     * filled only by showDateDialog, the time values by MyView or pickerListener.
     */
    private String selCountryCode, selCountry, selStartDay, selStartMonth, selStartYear, selEndDay, selEndMonth,
            selEndYear, selStartTime, selEndTime;
    /**
     * Null until the first successful country fetch; once set, taps on the country or code rows
     * build their list from it instead of calling the service again.
     */
    private CountryData countryData;
    private LinearLayout llCode, llCountry, llStartDate, llEndDate, llStartTime, llEndTime, llImage;
    /**
     * imagePath is the file the camera writes into, set in getImageUri before the camera starts
     * and read back in onActivityResult; imageData is the Base64 text of the chosen picture, null
     * or empty until one has been read, and is sent as the event image.
     */
    private String imagePath, imageData;

    @Override
    protected int getContentViewId() {
        return R.layout.create_event_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run while this activity is destroyed and recreated, so the pending
        // photo path is restored here; without it onActivityResult could not find the captured
        // file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is saved; the sel* fields, countryData and imageData are null
        // again after recreation.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        // Sets the shared header's title and icon; only the back button of the header gets a click
        // listener.
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.createAnEvent);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_add_event);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        etTitle = findViewById(R.id.etTitle);
        etContactPerson = findViewById(R.id.etContactPerson);
        llCode = findViewById(R.id.llCode);
        llCountry = findViewById(R.id.llCountry);
        llStartTime = findViewById(R.id.llStartTime);
        llEndTime = findViewById(R.id.llEndTime);
        llImage = findViewById(R.id.llImage);
        etCountry = findViewById(R.id.etCountry);
        etVenueCity = findViewById(R.id.etVenueCity);
        etVenueAddress = findViewById(R.id.etVenueAddress);
        etCode = findViewById(R.id.etCode);
        etMobile = findViewById(R.id.etMobile);
        llStartDate = findViewById(R.id.llStartDate);
        etStartDate = findViewById(R.id.etStartDate);
        llEndDate = findViewById(R.id.llEndDate);
        etEndDate = findViewById(R.id.etEndDate);
        etStartTime = findViewById(R.id.etStartTime);
        etEndTime = findViewById(R.id.etEndTime);
        etDesc = findViewById(R.id.etDesc);
        image = findViewById(R.id.image);
        tvBrowse = findViewById(R.id.tvBrowse);
        tvSave = findViewById(R.id.tvSave);

        // Each picker row is registered twice, on its LinearLayout and on the EditText inside it,
        // so a tap on either one reaches the same case in onClick.
        llCode.setOnClickListener(this);
        etCode.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        llStartDate.setOnClickListener(this);
        etStartDate.setOnClickListener(this);
        llEndDate.setOnClickListener(this);
        etEndDate.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        etStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        etEndTime.setOnClickListener(this);
        llImage.setOnClickListener(this);
        tvBrowse.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Wraps each string in a SampleSearchModel and shows a searchable list dialog with empty title
     * and hint. The chosen item's title goes to MyView together with the given PickerType, which
     * decides which field is filled, and the dialog is dismissed after that.
     */
    private void callView(String[] countries, PickerType jobType) {
        ArrayList<SampleSearchModel> items = new ArrayList<>();
        for (String string : countries) {
            items.add(new SampleSearchModel(string));
        }
        SimpleSearchDialogCompat searchDialog =
                new SimpleSearchDialogCompat(CreateEventActivity.this,
                        "",
                        "",
                        null,
                        items,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, SampleSearchModel item,
                                                   int position) {
                                // handle result
                                MyView(jobType, item.getTitle());
                                baseSearchDialogCompat.dismiss();
                            }
                        });
        searchDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Paired IDs share one case so that a row and the field inside it behave the same.
        switch (view.getId()) {
            case R.id.back_btn:
                // Closes the screen without saving; whatever was entered is discarded.
                finish();
                break;

            case R.id.etCode:
            case R.id.llCode:
                // With no cached list, a progress view is shown and getCountries opens the list
                // once data arrives; later taps build the list from the cache at once.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY_CODE, true);
                } else {
                    // Entries have the form "Name (+91)"; MyView later keeps only the text inside
                    // the parentheses for the field.
                    String[] countryCodes = getCountryCodes(countryData);
                    if (countryCodes != null && countryCodes.length > 0) {
                        callView(countryCodes, PickerType.COUNTRY_CODE);
                    }
                }
                break;

            case R.id.etCountry:
            case R.id.llCountry:
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY, true);
                } else {
                    String[] countryNames = getCountryNames(countryData);
                    if (countryNames != null && countryNames.length > 0) {
                        callView(countryNames, PickerType.COUNTRY);
                    }
                }
                break;

            case R.id.llStartDate:
            case R.id.etStartDate:
                // A fresh Calendar on each tap makes the dialog open on today, not on the date
                // picked last time.
                final Calendar cStart = Calendar.getInstance();
                mYear = cStart.get(Calendar.YEAR);
                mMonth = cStart.get(Calendar.MONTH);
                mDay = cStart.get(Calendar.DAY_OF_MONTH);
                //date picker dialog
                datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added. Values below
                                // 10 get a leading zero to match the yyyy-MM-dd pattern parsed at
                                // save time: year Y, monthOfYear 2 and dayOfMonth 5 become
                                // "Y-03-05".
                                monthOfYear = monthOfYear + 1;
                                String month = "";
                                String day = "";
                                String yearStr = "";
                                if (year > 9) {
                                    yearStr = "" + year;
                                } else {
                                    yearStr = "0" + year;
                                }
                                if (monthOfYear > 9) {
                                    month = "" + monthOfYear;
                                } else {
                                    month = "0" + monthOfYear;
                                }
                                if (dayOfMonth > 9) {
                                    day = "" + dayOfMonth;
                                } else {
                                    day = "0" + dayOfMonth;
                                }
                                etStartDate.setText(yearStr + "-" + month + "-" + day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;

            case R.id.llEndDate:
            case R.id.etEndDate:
                // Same steps as the start date case, but the result is written into etEndDate.
                final Calendar cEnd = Calendar.getInstance();
                mYear = cEnd.get(Calendar.YEAR);
                mMonth = cEnd.get(Calendar.MONTH);
                mDay = cEnd.get(Calendar.DAY_OF_MONTH);
                //date picker dialog
                datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same zero padding as for the start date: monthOfYear 11 and
                                // dayOfMonth 31 give "-12-31" after the year.
                                monthOfYear = monthOfYear + 1;
                                String month = "";
                                String day = "";
                                String yearStr = "";
                                if (year > 9) {
                                    yearStr = "" + year;
                                } else {
                                    yearStr = "0" + year;
                                }
                                if (monthOfYear > 9) {
                                    month = "" + monthOfYear;
                                } else {
                                    month = "0" + monthOfYear;
                                }
                                if (dayOfMonth > 9) {
                                    day = "" + dayOfMonth;
                                } else {
                                    day = "0" + dayOfMonth;
                                }

                                etEndDate.setText(yearStr + "-" + month + "-" + day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;

            case R.id.llStartTime:
            case R.id.etStartTime:
                // Both time fields offer the same timeArray resource; the chosen string is stored
                // as shown, without any parsing.
                callView(getResources().getStringArray(R.array.timeArray), PickerType.START_TIME);
                break;

            case R.id.llEndTime:
            case R.id.etEndTime:
                callView(getResources().getStringArray(R.array.timeArray), PickerType.END_TIME);
                break;

            case R.id.tvBrowse:
                showImageChoserDialog();
                break;

            case R.id.tvSave:
                // All fields are read first and then checked in form order; the first failed check
                // shows one alert and returns, so nothing is sent and only one message appears per
                // tap.
                String title = etTitle.getText().toString();
                String contactPerson = etContactPerson.getText().toString();
                String country = etCountry.getText().toString();
                String venueCity = etVenueCity.getText().toString();
                String venueAddress = etVenueAddress.getText().toString();
                String countryCode = etCode.getText().toString();
                String mobile = etMobile.getText().toString();
                String startDate = etStartDate.getText().toString();
                String endDate = etEndDate.getText().toString();
                String startTime = etStartTime.getText().toString();
                String endTime = etEndTime.getText().toString();
                String desc = etDesc.getText().toString();

                // TextUtils.isEmpty is true only for null or zero length, so text made only of
                // spaces passes these presence checks.
                if (TextUtils.isEmpty(title)) {
                    Utils.showAlertMessage(this, getString(R.string.eventTitleErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(contactPerson)) {
                    Utils.showAlertMessage(this, getString(R.string.contactPersonErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(country)) {
                    Utils.showAlertMessage(this, getString(R.string.countryErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(countryCode)) {
                    Utils.showAlertMessage(this, getString(R.string.mobile_code_error_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }
                // Keeps only the text before the first space: "+91" passes unchanged, while "+91
                // x" becomes "+91".
                if (countryCode.contains(" ")) {
                    countryCode = countryCode.substring(0, countryCode.indexOf(' '));
                }

                if (TextUtils.isEmpty(venueCity)) {
                    Utils.showAlertMessage(this, getString(R.string.venueCityErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(venueAddress)) {
                    Utils.showAlertMessage(this, getString(R.string.venueAddressErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(mobile)) {
                    Utils.showAlertMessage(this, getString(R.string.mobileNoErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // validateMobile runs only on non-empty input, so this message never replaces the
                // empty-field one.
                if (!Utils.validateMobile(mobile)) {
                    Utils.showAlertMessage(this, getString(R.string.validMobileMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(startDate)) {
                    Utils.showAlertMessage(this, getString(R.string.eventStartDateErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // Today is built by formatting the current time as yyyy-MM-dd and parsing it back,
                // which drops the time of day so the checks compare whole days.
                Date sDate = Utils.getDateFromString(startDate, "yyyy-MM-dd");
                Date today = Utils.getDateFromString(Utils.formatDateTime(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
                // A date that fails to parse gives null and skips this check. The comparison is
                // against the start of today, so today's date passes.
                if (sDate != null && sDate.before(today)) {
                    Utils.showAlertMessage(this, getString(R.string.startDateBeforeErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(endDate)) {
                    Utils.showAlertMessage(this, getString(R.string.eventEndDateErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                Date eDate = Utils.getDateFromString(endDate, "yyyy-MM-dd");
                // Checked against the same start-of-today value as the start date; the later
                // start-to-end check skips if either date failed to parse.
                if (eDate != null && eDate.before(today)) {
                    Utils.showAlertMessage(this, getString(R.string.endDateBeforeErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // before is strict, so an end date equal to the start date passes and a one-day
                // event is allowed.
                if (sDate != null && eDate != null && eDate.before(sDate)) {
                    Utils.showAlertMessage(this, getString(R.string.startEndDateErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // Start and end times are checked here only for being non-empty.
                if (TextUtils.isEmpty(startTime)) {
                    Utils.showAlertMessage(this, getString(R.string.eventStartTimeErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(endTime)) {
                    Utils.showAlertMessage(this, getString(R.string.endTimeErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(desc)) {
                    Utils.showAlertMessage(this, getString(R.string.descErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // imageData is empty both when no picture was chosen and when reading one failed,
                // because each getBase64String returns "" on an IO error.
                if (TextUtils.isEmpty(imageData)) {
                    Utils.showAlertMessage(this, getString(R.string.imageErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // The request carries the stored user token along with the form values; dates go
                // as the yyyy-MM-dd text from the fields and the dial code as trimmed above.
                CreateEventRequest request = new CreateEventRequest();
                request.setToken(UserDataModel.getInstance().getUserToken());
                request.setTitle(title);
                request.setContactPerson(contactPerson);
                request.setIsdCode(countryCode);
                // parseLong throws NumberFormatException for text that is not a whole number in
                // long range; only text that passed validateMobile reaches this line.
                request.setMobileNo(Long.parseLong(mobile));
                request.setVenueCity(venueCity);
                request.setVenueAddress(venueAddress);
                request.setEventDate(startDate);
                request.setEventEndDate(endDate);
                request.setEventTime(startTime);
                request.setEventEndTime(endTime);
                request.setDescription(desc);
                request.setBase64Image(imageData);
                // The progress view stays up until one of createEvent's three callbacks dismisses
                // it.
                showProgressView(getString(R.string.loading));
                createEvent(request);
                break;
            default:
                break;
        }
    }

    private void showImageChoserDialog() {
        // A full-screen dialog in the app theme with a custom background colour, offering camera,
        // gallery or cancel; each choice closes it.
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x8C434140));
        dialog.setContentView(R.layout.image_choser_dialog_layout);
        final TextView takePhotoTv = dialog.findViewById(R.id.tvTakePhoto);
        final TextView choseGalleryTv = dialog.findViewById(R.id.tvChoseGallery);
        final TextView cancelTv = dialog.findViewById(R.id.tvCancel);

        takePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission the system prompt is requested with code 501 and the
                // camera is started later from onRequestPermissionsResult; with permission it
                // starts right away.
                if (ContextCompat.checkSelfPermission(CreateEventActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            501);
                } else {
                    startCameraActivity();
                }

                // Runs in both branches, so the chooser closes even while the permission prompt is
                // still showing.
                dialog.dismiss();
            }
        });

        choseGalleryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGalleryActivity();
                dialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Creates the output file before launching; if that fails the stack trace is printed and no
     * camera starts, with no message to the user.
     */
    private void startCameraActivity() {
        // Creating intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            file = getImageUri();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file == null) {
            return;
        }
        // The authority must match a FileProvider declared in the app manifest; the content URI
        // lets the camera app write into this app's own file.
        Uri uri = FileProvider.getUriForFile(this,
                "com.jalrato.android.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 100 marks a camera result in onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void startGalleryActivity() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 101);
    }

    /**
     * Returns a new empty File, not a Uri, and records its path in imagePath as a side effect.
     * createTempFile puts random characters between prefix and suffix, so two files made in the
     * same second still get different names.
     */
    private File getImageUri() throws IOException {
        // Create an image file name
        String timeStamp = Utils.formatDateTime(new Date(), "yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir is storage private to the app, removed along with the app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path to read the captured photo back
        imagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 501 starts the camera; a denial or an empty result array does
        // nothing further.
        if (requestCode == 501 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo is already in the file at imagePath, set by getImageUri or
        // restored in onCreate, so it is shown in the preview and then encoded.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            File imgFile = new File(imagePath);
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(this, Uri.fromFile(imgFile), image);
            image.setVisibility(View.VISIBLE);
            // Encoding runs on the main thread and holds the whole file in memory, so large photos
            // make this slow.
            imageData = getBase64String(imgFile);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(this, data.getData(), image);
            image.setVisibility(View.VISIBLE);
            imageData = getBase64String(data.getData());
        }
    }

    /**
     * Reads the file into an array sized from file.length() and encodes it with Base64.DEFAULT,
     * which inserts line breaks into the text. The try-with-resources closes the stream, and any
     * IO error is printed and yields "", which the save step reports as a missing image.
     */
    private String getBase64String(File file) {
        try (FileInputStream imageInFile = new FileInputStream(file)) {
            long size = file.length();
            byte[] imageData = new byte[(int) size];
            imageInFile.read(imageData);
            // Converting Image byte array into Base64 String
            return android.util.Base64.encodeToString(imageData, android.util.Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads a content URI through the ContentResolver in 1024-byte chunks until read returns -1,
     * then encodes the collected bytes. For a 2500-byte image the loop reads 1024, 1024 and 452
     * bytes, then gets -1. Errors print a stack trace and return "" like the File version.
     */
    public String getBase64String(Uri uri) {
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            byte[] byteArray = buffer.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Receives a choice from the search dialog and writes it into the field chosen by pickerType;
     * other types fall through the switch and change nothing.
     */
    public void MyView(PickerType pickerType, String value) {
        switch (pickerType) {
            case COUNTRY_CODE:
                selCountryCode = value;
                String code = "";
                // Takes the text between the last "(" and the last ")": "Name (+91)" becomes
                // "+91". An entry without "(" leaves the code field empty.
                if (selCountryCode.contains("(")) {
                    code = selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1,
                            selCountryCode.lastIndexOf(")"));
                }
                etCode.setText(code);
                break;

            case COUNTRY:
                selCountry = value;
                etCountry.setText(selCountry);
                break;

            case START_TIME:
                selStartTime = value;
                etStartTime.setText(selStartTime);
                break;

            case END_TIME:
                selEndTime = value;
                etEndTime.setText(selEndTime);
                break;
        }

        // Clears focus so no form field stays focused once a choice has been made.
        getWindow().getDecorView().clearFocus();
    }

    /**
     * Builds a custom day, month and year wheel dialog for the given type; scrolling stores the
     * shown values in the sel* date fields, and tapping the title writes a yyyy-MM-dd date to the
     * matching field and closes the dialog. Types other than START_DATE and END_DATE store
     * nothing.
     */
    public void showDateDialog(PickerType type) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x8C434140));
        dialog.setContentView(R.layout.date_picker_layout);
        TextView titleTv = dialog.findViewById(R.id.title_tv);
        dialog.show();
        //day picker
        NumberPicker dayPicker = dialog.findViewById(R.id.pickerDay);
        // Indexes 0 to 30 display days 1 to 31 for every month, whatever month is chosen.
        String[] dayValues = new String[31];
        for (int i = 1; i <= 31; i++) {
            dayValues[i - 1] = "" + i;
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(30);
        dayPicker.setDisplayedValues(dayValues);
        dayPicker.setWrapSelectorWheel(true);
        // month picker
        NumberPicker monthPicker = dialog.findViewById(R.id.pickerMonth);
        String[] monthNames = getResources().getStringArray(R.array.monthNames);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setWrapSelectorWheel(true);
        //year picker
        NumberPicker yearPicker = dialog.findViewById(R.id.pickerYear);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Index 0 is the current year and each later index is one year earlier, covering 100
        // years: with current year Y, index 99 shows Y minus 99.
        String[] yearValues = new String[100];
        for (int i = 0; i < 100; i++) {
            yearValues[i] = "" + year--;
        }
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(99);
        yearPicker.setDisplayedValues(yearValues);
        yearPicker.setWrapSelectorWheel(true);

        //events listner
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (type) {
                    case START_DATE:
                        // Each listener stores the displayed string at the new index, not the
                        // index itself.
                        selStartDay = picker.getDisplayedValues()[newVal];
                        break;

                    case END_DATE:
                        selEndDay = picker.getDisplayedValues()[newVal];
                        break;
                }
            }
        });

        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (type) {
                    case START_DATE:
                        selStartMonth = picker.getDisplayedValues()[newVal];
                        // The month name is turned into a number by Utils.getMonthIndexFromString,
                        // and that number is later passed to Integer.parseInt at the title tap.
                        selStartMonth = "" + Utils.getMonthIndexFromString(selStartMonth);
                        break;

                    case END_DATE:
                        selEndMonth = picker.getDisplayedValues()[newVal];
                        selEndMonth = "" + Utils.getMonthIndexFromString(selEndMonth);
                        break;
                }
            }
        });

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (type) {
                    case START_DATE:
                        selStartYear = picker.getDisplayedValues()[newVal];
                        break;

                    case END_DATE:
                        selEndYear = picker.getDisplayedValues()[newVal];
                        break;
                }
            }
        });

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case START_DATE:
                        // Any part never scrolled falls back to today's value; Calendar.MONTH is
                        // zero-based, hence the +1.
                        if (TextUtils.isEmpty(selStartYear)) {
                            selStartYear = "" + Calendar.getInstance().get(Calendar.YEAR);
                        }
                        if (TextUtils.isEmpty(selStartMonth)) {
                            selStartMonth = "" + (Calendar.getInstance().get(Calendar.MONTH)
                                    + 1);
                        }
                        if (TextUtils.isEmpty(selStartDay)) {
                            selStartDay = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        }
                        //format string
                        selStartMonth =
                                String.format("%02d", Integer.parseInt(selStartMonth));
                        // Pads to two digits so the result matches yyyy-MM-dd: a day of "5"
                        // becomes "05".
                        selStartDay = String.format("%02d", Integer.parseInt(selStartDay));
                        String selStartDate = selStartYear + "-" + selStartMonth + "-" +
                                selStartDay;
                        etStartDate.setText(selStartDate);
                        break;

                    case END_DATE:
                        if (TextUtils.isEmpty(selEndYear)) {
                            selEndYear = "" + Calendar.getInstance().get(Calendar.YEAR);
                        }
                        if (TextUtils.isEmpty(selEndMonth)) {
                            selEndMonth = "" + (Calendar.getInstance().get(Calendar.MONTH)
                                    + 1);
                        }
                        if (TextUtils.isEmpty(selEndDay)) {
                            selEndDay = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        }
                        //format string
                        selEndMonth = String.format("%02d", Integer.parseInt(selEndMonth));
                        selEndDay = String.format("%02d", Integer.parseInt(selEndDay));
                        String selEndDate = selEndYear + "-" + selEndMonth + "-" +
                                selEndDay;
                        etEndDate.setText(selEndDate);
                        break;
                }
                dialog.cancel();
            }

        });
    }

    //---------service call------------------

    private void getCountries(PickerType pickerType, boolean isDismissProgress) {
        // Fetches the country list through the Login service. isDismissProgress says whether a
        // progress view was shown that must be closed and whether a list should then be opened;
        // both callers in onClick pass true.
        ServiceLocator.get()
                .need(Login.class)
                .getCountries(CreateEventActivity.this, new ResponseCallback<CountryData>() {
                    @Override
                    public void response(CountryData value) {
                        if (isDismissProgress) {
                            dismissProgressView();
                            switch (pickerType) {
                                case COUNTRY_CODE:
                                    String[] countryCodes = getCountryCodes(value);
                                    if (countryCodes != null && countryCodes.length > 0) {
                                        callView(countryCodes, PickerType.COUNTRY_CODE);
                                    }
                                    break;

                                case COUNTRY:
                                    String[] countryNames = getCountryNames(value);
                                    if (countryNames != null && countryNames.length > 0) {
                                        callView(countryNames, PickerType.COUNTRY);
                                    }
                                    break;
                            }
                        }
                        // The cache is filled on every successful response, after any list is
                        // shown; taps made while a request is still pending start another fetch.
                        countryData = value;
                    }

                    @Override
                    public void failure(String msg) {
                        if (isDismissProgress) {
                            dismissProgressView();
                        }
                        Utils.showAlertMessage(CreateEventActivity.this, msg,
                                "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable error) {
                        if (isDismissProgress) {
                            dismissProgressView();
                        }
                        // Utils.getErrorMessage turns the Throwable into the text shown in the
                        // alert.
                        String erroMsg = Utils.getErrorMessage(CreateEventActivity.this, error);
                        Utils.showAlertMessage(CreateEventActivity.this, erroMsg,
                                "", getString(R.string.ok),
                                null, null);
                    }
                });
    }

    /**
     * Builds one "Name (+code)" entry per country in list order: name X with phone code 91 gives
     * "X (+91)". An empty list gives an empty array, which the callers skip without opening a
     * dialog.
     */
    private String[] getCountryCodes(CountryData countryData) {
        List<CountryData.Country> countries = countryData.getCountryList();
        int size = countries.size();
        String[] countryCodes = new String[size];
        for (int i = 0; i < size; i++) {
            String code = countries.get(i).getCountryName() + " (+" + countries.get(i).getPhoneCode() + ")";
            countryCodes[i] = code;
        }
        return countryCodes;
    }

    /**
     * Same order as getCountryCodes but with names only, so a choice here fills the country field
     * with the plain name.
     */
    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countries = countryData.getCountryList();
        int size = countries.size();
        String[] countryCodes = new String[size];
        for (int i = 0; i < size; i++) {
            String code = countries.get(i).getCountryName();
            countryCodes[i] = code;
        }
        return countryCodes;
    }

    /**
     * Sends the request through the Event service; each of the three callbacks dismisses the
     * progress view first. Failures show the message and keep the form as it is for another try.
     */
    private void createEvent(CreateEventRequest request) {
        ServiceLocator.get()
                .need(Event.class)
                .createEvent(CreateEventActivity.this, request, new ResponseCallback<CreateEventResponse>() {
                    @Override
                    public void response(CreateEventResponse value) {
                        dismissProgressView();
                        Utils.showAlertMessage(CreateEventActivity.this, getString(R.string.createEventSuccessMsg),
                                "", getString(R.string.ok), null, new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // The activity finishes only after the user taps OK on the
                                        // success alert.
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void failure(String msg) {
                        dismissProgressView();
                        Utils.showAlertMessage(CreateEventActivity.this, msg,
                                "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String erroMsg = Utils.getErrorMessage(CreateEventActivity.this, error);
                        Utils.showAlertMessage(CreateEventActivity.this, erroMsg,
                                "", getString(R.string.ok),
                                null, null);
                    }
                });
    }

    /**
     * onDoneClick uses the passed value only when nothing was selected yet, while onValueChange
     * overwrites the selection on every change; both take the dial code between the first "(" and
     * the first ")", so "Name (+91)" again gives "+91".
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            switch (pickerType) {
                case COUNTRY_CODE:
                    if (TextUtils.isEmpty(selCountryCode)) {
                        selCountryCode = value;
                    }
                    String code = "";
                    if (selCountryCode.contains("(")) {
                        code = selCountryCode.substring(selCountryCode.indexOf("(") + 1,
                                selCountryCode.indexOf(")"));
                    }
                    etCode.setText(code);
                    break;

                case COUNTRY:
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = value;
                    }
                    etCountry.setText(selCountry);
                    break;

                case START_TIME:
                    if (TextUtils.isEmpty(selStartTime)) {
                        selStartTime = value;
                    }
                    etStartTime.setText(selStartTime);
                    break;

                case END_TIME:
                    if (TextUtils.isEmpty(selEndTime)) {
                        selEndTime = value;
                    }
                    etEndTime.setText(selEndTime);
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }

        // Writes each change straight into the field, so the form tracks the wheel while it moves.
        @Override
        public void onValueChange(PickerType pickerType, String value) {
            switch (pickerType) {
                case COUNTRY_CODE:
                    selCountryCode = value;
                    String code = "";
                    if (selCountryCode.contains("(")) {
                        code = selCountryCode.substring(selCountryCode.indexOf("(") + 1,
                                selCountryCode.indexOf(")"));
                    }
                    etCode.setText(code);
                    break;

                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);
                    break;

                case START_TIME:
                    selStartTime = value;
                    etStartTime.setText(selStartTime);
                    break;

                case END_TIME:
                    selEndTime = value;
                    etEndTime.setText(selEndTime);
                    break;
            }
        }
    };
}
