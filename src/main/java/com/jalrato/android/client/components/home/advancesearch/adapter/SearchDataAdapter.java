/*
 * Shows a list of strings, inflating search_data_row and putting each string into its tvName view.
 * The strings live in dataList, not in ArrayAdapter's own storage, so getCount, getItem and
 * getView all read dataList, and the superclass add or clear methods don't change what is shown.
 * The filter narrows nothing: it reports the current list and then refreshes the view or
 * invalidates it.
 */
package com.jalrato.android.client.components.home.advancesearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalrato.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchDataAdapter extends ArrayAdapter<String> implements Filterable {
    private List<String> dataList;
    private Context context;

    public SearchDataAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    /**
     * clear empties the previous list object before the field is pointed at the new one. The new
     * list is kept by reference and no notify is sent, so the caller must refresh the view.
     */
    public void setDataList(List<String> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.search_data_row, parent, false);
            }
            final String item = getItem(position);

            if (item != null) {

                TextView tvName = view.findViewById(R.id.tvName);
                tvName.setText(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }


    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new Filter.FilterResults();
            // A null constraint gives count 0, which publishResults treats as empty and answers by
            // invalidating the view. Any non-null text, even an empty one, returns the whole list
            // unchanged.
            if (constraint != null) {
                //Now assign the values and count to the FilterResults object
                filterResults.values = dataList;
                filterResults.count = dataList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    };

    @Override
    public Filter getFilter() {
        return dataFilter;
    }
}
