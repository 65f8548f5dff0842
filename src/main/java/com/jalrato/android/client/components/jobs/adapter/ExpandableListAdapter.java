/*
 * Backs an expandable filter list whose groups are header strings and whose children are ChildData
 * rows stored in a map under their header text. Every lookup by position goes from headerList to
 * the header string and then to that header's child list. Tapping a child row flips the selected
 * flag on the shared ChildData object. It then rebinds the list so the radio buttons show the new
 * state, and reports the child and its group to the ChildClickListener.
 */
package com.jalrato.android.client.components.jobs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.client.components.jobs.model.ChildData;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> headerList;
    /**
     * Each header in headerList needs a list here, because getChild and getChildrenCount
     * dereference the map lookup directly; a missing key throws NullPointerException.
     */
    private Map<String, List<ChildData>> childDataMap;
    private ChildClickListener listener;

    public ExpandableListAdapter(Context context, List<String> headerList,
                                 Map<String, List<ChildData>> childDataMap, ChildClickListener listener) {
        this.context = context;
        this.headerList = headerList;
        this.childDataMap = childDataMap;
        this.listener = listener;
    }

    public interface ChildClickListener {
        /**
         * Called after the child's selected flag has already been toggled, so the ChildData passed
         * in carries the new state.
         */
        void onChildClick(ChildData child, int groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.childDataMap.get(this.headerList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildData childData = (ChildData) getChild(groupPosition, childPosition);
        ViewHolderChild holder;
        // A freshly inflated row caches its two views in a ViewHolderChild tag, and a recycled row
        // reads the tag back instead of repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_child_row, null);
            holder = new ViewHolderChild();
            holder.radioButton = convertView.findViewById(R.id.radioButton);
            holder.tvCount = convertView.findViewById(R.id.tvCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        if (childData != null) {
            holder.radioButton.setText(childData.getName());
            holder.radioButton.setChecked(childData.isSelected());
            // Concatenating with an empty string turns the count into text, so a count of 12 shows
            // as "12".
            holder.tvCount.setText((childData.getCount()) + "");
        }

        // The click listener is set again on every bind, so a recycled row acts on the ChildData
        // it now shows rather than the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childData.setSelected(!childData.isSelected());
                // Rebinding is needed because the radio button's checked state is written only in
                // getChildView, from childData.isSelected().
                notifyDataSetChanged();
                listener.onChildClick(childData, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childDataMap.get(this.headerList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.headerList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return this.headerList.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_row, null);
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        // Groups 0, 1 and 2 each get a fixed icon. For any other position no image is set here, so
        // the row keeps whatever its inflated or recycled ImageView already holds.
        switch (groupPosition) {
            case 0:
                icon.setImageResource(R.drawable.icon_industry_12dp);
                break;
            case 1:
                icon.setImageResource(R.drawable.icon_location_12dp);
                break;
            case 2:
                icon.setImageResource(R.drawable.icon_group_12dp);
                break;
        }

        ((TextView)convertView.findViewById(R.id.tvHeader)).setText(headerTitle);
        ((ImageView)convertView.findViewById(R.id.groupIndicator)).setSelected(isExpanded);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; selection lives in ChildData.isSelected and is
        // changed by the row click listener set in getChildView.
        return false;
    }

    private class ViewHolderChild{
        RadioButton radioButton;
        TextView tvCount;
    }
}
