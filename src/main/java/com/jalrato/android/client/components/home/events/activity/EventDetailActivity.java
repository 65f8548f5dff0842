/*
 * Shows one event's details. onCreate reads the event id and type from the intent extras, looks up
 * the views in init, shows a progress view and fetches the detail through the Event service. Each
 * successful fetch stores the response in eventDetailData and redraws every field through the
 * formatting helpers, which turn missing or unparsable values into empty strings. Tapping the
 * interested icon posts status 1 through favEvent. Its success fetches the detail again, so the
 * count and icon color refresh, and any failure or error shows an alert whose OK button closes the
 * screen.
 */
package com.jalrato.android.client.components.home.events.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.model.EventData;
import com.jalrato.android.server.components.home.events.model.EventDetailData;
import com.jalrato.android.server.components.home.events.model.FavEventResponse;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.Calendar;
import java.util.Date;

public class EventDetailActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = "EventDetailActivity";

    private TextView tvScreenTitle;

    private ImageView backBtn;

    /**
     * Read from the "EVENT_ID" extra; it stays 0 when the intent carries no extras, and that 0 is
     * still sent to the service.
     */
    private int eventId;
    /**
     * Read from "EXTRA_EVENT_TYPE"; updateScreen compares it with "Past" to decide whether the
     * interested control is shown. It stays null when there are no extras.
     */
    private String eventType;


    private ImageView image;
    private TextView tvDate;
    private TextView tvYear;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvCity;
    private TextView tvInterestedNum;
    private RelativeLayout rlInterestedIcon;
    private TextView tvInterested;
    private TextView tvDesc;
    private TextView tvContactPerson;
    private TextView tvContact;
    private TextView tvPostedBy;
    private TextView tvPostedOn;

    /**
     * Latest response from getEventDetail, replaced on every fetch including the reload after
     * favEvent; null until the first response arrives, so nothing is drawn before then.
     */
    private EventDetailData eventDetailData;

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.event_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            eventId = extras.getInt("EVENT_ID");
            eventType = extras.getString("EXTRA_EVENT_TYPE");
        }

        // init must run before the fetch, because the response callback writes into the views it
        // looks up.
        init();

        // The progress view shown here is dismissed by whichever getEventDetail callback runs
        // first: response, failure or error.
        showProgressView(getString(R.string.loading));
        getEventDetail(eventId);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void init() {

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.eventDetails);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);


        image = findViewById(R.id.image);
        tvDate = findViewById(R.id.tvDate);
        tvYear = findViewById(R.id.tvYear);
        tvTitle = findViewById(R.id.tvTitle);
        tvTime = findViewById(R.id.tvTime);
        tvCity = findViewById(R.id.tvCity);
        tvInterestedNum = findViewById(R.id.tvInterestedNum);
        rlInterestedIcon = findViewById(R.id.rlInterestedIcon);
        tvInterested = findViewById(R.id.tvInterested);
        tvDesc = findViewById(R.id.tvDesc);
        tvContactPerson = findViewById(R.id.tvContactPerson);
        tvContact = findViewById(R.id.tvContact);
        tvPostedBy = findViewById(R.id.tvPostedBy);
        tvPostedOn = findViewById(R.id.tvPostedOn);

        // Listeners
        rlInterestedIcon.setOnClickListener(this);
    }

    private void updateScreen() {
        // getEventDetail stores the response without checking it, so a null response leaves every
        // view as it was.
        if(eventDetailData == null) {
            return;
        }

        // When the response carries no event, all views keep their current text, including the
        // interested count.
        if (eventDetailData.getEvent() != null) {

            EventData event = eventDetailData.getEvent();

            new ImageLoader().loadImage(this, getImageUrl(event), image);

            // Day and month are both parsed from the same event date, e.g. "2024-03-07" shows "07"
            // followed by the month name for index 2.
            tvDate.setText(getDay(event) + " " + getMonth(event));
            tvYear.setText(getYear(event));
            tvTitle.setText(TextUtils.isEmpty(event.getTitle()) ? "" : event.getTitle());
            tvTime.setText(getTime(event));
            tvCity.setText(TextUtils.isEmpty(event.getVenueCity()) ? "" : event.getVenueCity());

            // The count comes from the detail response, not from the event, and is followed by a
            // space and the interested string, e.g. 12 gives "12 " plus that text.
            tvInterestedNum.setText(eventDetailData.getNoOfInterested() + " " + getString(R.string.interested));

            // Past events hide the interested control. Other events show it, green when
            // getInterestedUser() is 1 and grey for any other value.
            if (eventType.equals("Past")) {
                rlInterestedIcon.setVisibility(View.GONE);
            } else {
                rlInterestedIcon.setVisibility(View.VISIBLE);
                if (eventDetailData.getInterestedUser() == 1) {
                    tvInterested.setTextColor(ContextCompat.getColor(this, R.color.green));
                } else {
                    tvInterested.setTextColor(ContextCompat.getColor(this, R.color.greyTextColor));
                }
            }


            // The description is parsed as HTML, so its markup is rendered rather than shown as
            // raw tags.
            tvDesc.setText(TextUtils.isEmpty(event.getDescription()) ? "" : Html.fromHtml(event.getDescription()));
            tvContactPerson.setText(TextUtils.isEmpty(event.getContactPerson()) ? "" : event.getContactPerson());
            tvContact.setText(getContact(event));
            tvPostedBy.setText(getFullName(event));
            tvPostedOn.setText(getPostedDate(event));

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            // The progress view stays up through favEvent and the detail reload it triggers; only
            // the callbacks of those two calls dismiss it.
            case R.id.rlInterestedIcon:
                showProgressView("");
                // The status sent is 1 on every tap; the new interest state and count appear only
                // once the detail has been fetched again.
                favEvent(eventDetailData.getEvent().getId(), 1);
                break;
        }
    }



    /**
     * Strings with neither "http" nor "www" get the base URL in front if they contain "images" or
     * "/users", else the image base URL. Anything else is used as is. A null or empty image
     * gives "".
     */
    private String getImageUrl(EventData event) {
        String imgUrl = "";
        if (!TextUtils.isEmpty(event.getImage())) {
            imgUrl = event.getImage();
            // contains matches anywhere in the string. For example, "/users/5.png" gets the base
            // URL, "a.png" gets the image base URL, and any value with "http" or "www" anywhere in
            // it is left unchanged.
            if (!imgUrl.contains("http") && !imgUrl.contains("www")
                    && (imgUrl.contains("images") || imgUrl.contains("/users"))) {
                imgUrl = Utils.getBaseURL(this) + imgUrl;
            } else if (!imgUrl.contains("http") && !imgUrl.contains("www")) {
                imgUrl = Utils.getImageBaseURL(this) + imgUrl;
            }
        }

        return imgUrl;
    }

    /**
     * Returns the day of month of the "yyyy-MM-dd" event date, zero-padded to two digits, e.g.
     * "2024-03-07" gives "07"; an empty or unparsable date gives "".
     */
    private String getDay(EventData event) {
        String day = "";
        String date = event.getEventDate();
        if (!TextUtils.isEmpty(date)) {
            Date d = Utils.getDateFromString(date, "yyyy-MM-dd");
            if(d != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                int dayInt = c.get(Calendar.DAY_OF_MONTH);
                day = String.format("%02d", dayInt);
            }
        }

        return day;
    }

    /**
     * Calendar.MONTH is zero-based, so "2024-03-07" passes index 2 to getFullMonthNameFromIndex.
     * An empty or unparsable date gives "".
     */
    private String getMonth(EventData event) {
        String month = "";
        String date = event.getEventDate();
        if (!TextUtils.isEmpty(date)) {
            Date d = Utils.getDateFromString(date, "yyyy-MM-dd");
            if(d != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                int monthInt = c.get(Calendar.MONTH);
                month = Utils.getFullMonthNameFromIndex(monthInt);
            }
        }

        return month;
    }

    /**
     * Returns the calendar year of the event date as a plain number string, e.g. "2024-03-07"
     * gives "2024"; an empty or unparsable date gives "".
     */
    private String getYear(EventData event) {
        String year = "";
        String date = event.getEventDate();
        if (!TextUtils.isEmpty(date)) {
            Date d = Utils.getDateFromString(date, "yyyy-MM-dd");
            if(d != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                int yearInt = c.get(Calendar.YEAR);
                year = String.valueOf(yearInt);
            }
        }

        return year;
    }

    /**
     * Joins start and end time with "-", e.g. "10:00" and "12:00" give "10:00-12:00". If either
     * time is empty, the result is "" instead of half a range.
     */
    private String getTime(EventData event) {
        String time = "";
        String startTime = event.getEventTime();
        String endTime = event.getEventEndTime();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            time = startTime + "-" + endTime;
        }

        return time;
    }

    /**
     * Returns the ISD code, then a space and the mobile number when the number is above zero, e.g.
     * "+1" and 5551234 give "+1 5551234". Without an ISD code the result starts with that space;
     * with no positive number only the ISD code is returned.
     */
    private String getContact(EventData event) {
        String contactNo = "";

        if (!TextUtils.isEmpty(event.getIsdCode())) {
            contactNo = event.getIsdCode();
        }
        if (event.getMobileNo() > 0) {
            contactNo = contactNo + " " + event.getMobileNo();
        }

        return contactNo;
    }

    /**
     * Joins the non-empty name parts with single spaces and title-cases the result, also without
     * a first name. A null user gives the title case of "".
     */
    private String getFullName(EventData event) {
        String fullName = "";
        String firstName = null;
        String middleName = null;
        String lastName = null;
        if (event.getUser() != null) {
            firstName = event.getUser().getFirstName();
            middleName = event.getUser().getMiddleName();
            lastName = event.getUser().getLastName();
            if (!TextUtils.isEmpty(firstName)) {
                fullName = firstName;
            }
            if (!TextUtils.isEmpty(middleName)) {
                fullName = fullName.isEmpty() ? middleName : fullName + " " + middleName;
            }

            if (!TextUtils.isEmpty(lastName)) {
                fullName = fullName.isEmpty() ? lastName : fullName + " " + lastName;
            }
        }

        return Utils.convertToTitleCase(fullName);
    }

    /**
     * Parses createdAt with the "yyyy-MM-dd" pattern and formats the resulting date with
     * "dd-MM-yyyy"; an empty createdAt gives "".
     */
    private String getPostedDate(EventData event) {
        String postedDate = "";
        String date = event.getCreatedAt();
        if (!TextUtils.isEmpty(date)) {
            postedDate = Utils.formatDateTime(
                    Utils.getDateFromString(event.getCreatedAt(), "yyyy-MM-dd"),
                    "dd-MM-yyyy");
            // A null result from the formatter is mapped to "", so setText always receives a
            // string.
            if (TextUtils.isEmpty(postedDate)) {
                postedDate = "";
            }
        }

        return postedDate;
    }

    /**
     * favEvent also calls this after a successful update, so these same callbacks close the
     * progress view that onClick showed.
     */
    private void getEventDetail(int eventId) {
        ServiceLocator.get().need(Event.class).eventDetail(this, eventId, new ResponseCallback<EventDetailData>() {
            @Override
            public void response(EventDetailData eventDetailData) {
                dismissProgressView();

                // Stores even a null response; updateScreen then returns without touching the
                // views.
                EventDetailActivity.this.eventDetailData = eventDetailData;
                updateScreen();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();

                Utils.showAlertMessage(EventDetailActivity.this, message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming the alert closes the screen, since there is no detail to
                        // show.
                        finish();
                    }
                });
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();

                String msg = Utils.getErrorMessage(EventDetailActivity.this, t);
                Utils.showAlertMessage(EventDetailActivity.this, msg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    private void favEvent(final int eventId, int status) {
        ServiceLocator.get().need(Event.class).favEvent(this, eventId, status, new ResponseCallback<FavEventResponse>() {
            @Override
            public void response(FavEventResponse favEventResponse) {
                // The progress view is not dismissed here; the reload's callbacks dismiss it after
                // redrawing with the updated interest state.
                getEventDetail(eventId);
            }

            @Override
            public void failure(String message) {
                dismissProgressView();

                Utils.showAlertMessage(EventDetailActivity.this, message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // A failed interest update also closes the whole screen, not only the
                        // alert, even though the detail is already loaded.
                        finish();
                    }
                });
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();

                String msg = Utils.getErrorMessage(EventDetailActivity.this, t);
                Utils.showAlertMessage(EventDetailActivity.this, msg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }
}
