/*
 * Binds a list of EventData into rows inflated from adapter_event_row, each showing day, month,
 * time range, city, title and HTML description. A tap passes the row's event id to an
 * EventClickListener. The list is held by reference, so changes to it appear only after the
 * adapter is notified, and a null list counts as zero rows. Date and time text follow the same
 * rules as the detail screen: empty or unparsable values become empty strings.
 */
package com.jalrato.android.client.components.home.events.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.events.model.EventData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    /**
     * Called with the id of the event in the tapped row.
     */
    public interface EventClickListener {
        void onEventClick(int eventId);
    }

    private List<EventData> eventDataList;
    private EventClickListener listener;

    public EventListAdapter(List<EventData> eventDataList, EventClickListener listener) {
        this.eventDataList = eventDataList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing on size().
        if(eventDataList == null) {
            return 0;
        }
        return eventDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final EventData event = eventDataList.get(i);

        // Null entries are bound as an empty row.
        if(event == null) {
            viewHolder.tvDay.setText("");
            viewHolder.tvMonth.setText("");
            viewHolder.tvTime.setText("");
            viewHolder.tvCity.setText("");
            viewHolder.tvTitle.setText("");
            viewHolder.tvDesc.setText("");
            // Holders are recycled, so clearing the listener stops a reused row from firing the
            // previous event's id.
            viewHolder.itemView.setOnClickListener(null);
            return;
        }

        viewHolder.tvDay.setText(getDay(event));
        viewHolder.tvMonth.setText(getMonth(event));
        viewHolder.tvTime.setText(getTime(event));
        viewHolder.tvCity.setText(TextUtils.isEmpty(event.getVenueCity()) ? "" : event.getVenueCity());
        viewHolder.tvTitle.setText(TextUtils.isEmpty(event.getTitle()) ? "" : event.getTitle());
        viewHolder.tvDesc.setText(TextUtils.isEmpty(event.getDescription()) ? "" : Html.fromHtml(event.getDescription()));

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position. event is final, so the callback reads this row's id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClick(event.getId());
            }
        });
    }

    /**
     * Looks up the six text views once per inflated row, so each bind only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDay, tvMonth, tvTime, tvCity, tvTitle, tvDesc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvCity = itemView.findViewById(R.id.tvCity);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }

    /**
     * Returns the zero-padded day of month of the "yyyy-MM-dd" date, e.g. "2024-03-07" gives "07";
     * an empty or unparsable date gives "".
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
     * Passes the zero-based Calendar.MONTH to getFullMonthNameFromIndex, e.g. 2 for "2024-03-07".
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
     * Both times are needed: "10:00" and "12:00" give "10:00-12:00", and a missing one gives "".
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
     * Joins the non-empty name parts with single spaces, also without a first name.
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
                // For example, first "ann", no middle name and last "lee" give "ann lee"; a last
                // name alone comes back with no leading space.
                fullName = fullName.isEmpty() ? middleName : fullName + " " + middleName;
            }

            if (!TextUtils.isEmpty(lastName)) {
                fullName = fullName.isEmpty() ? lastName : fullName + " " + lastName;
            }
        }

        return fullName;
    }
}
