/*
 * Builds a pick-list dialog entirely in code and keeps it in step with the search box. The
 * constructor lays out an optional title, a single-line search box and a list, then fills the list
 * once with every titled item through showMatching(""). Each edit runs showMatching again, which
 * rebuilds shownItems and the adapter's titles together, so a row position in the list is also an
 * index into shownItems. A tap turns that position back into the item, then into its index in the
 * full list for the listener.
 */
package com.jalrato.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrato.android.client.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * Pick-list dialog: a search box above the items' titles. Typing keeps the titles that contain the
 * text (ignoring case); tapping a row hands that item and its index in the given list to the
 * listener, which dismisses the dialog.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final List<T> items;
    /**
     * Items now on screen, in the same order as the adapter's titles; it is cleared and refilled
     * on every showMatching call.
     */
    private final List<T> shownItems = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    /**
     * Callers always pass a null filter; the typed text is matched against the titles.
     */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    List<T> items, final SearchResultListener<T> listener) {
        super(context);
        this.items = items;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Padding of 16 dp goes on the left, top and right; the bottom stays 0.
        int padding = Utils.convertDpToPx(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);

        // With a null or empty title, no title view is added.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }

        EditText searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        searchBox.setSingleLine(true);
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row position indexes shownItems, which matches the adapter order. indexOf
            // returns the first equal entry, so duplicate entries report the earlier index.
            T item = shownItems.get(position);
            listener.onSelected(this, item, this.items.indexOf(item));
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters the full list again, so deleting characters widens the list
                // again.
                showMatching(s.toString());
            }
        });

        setContentView(root);
        // An empty query matches every non-null title, because contains("") is true.
        showMatching("");
    }

    private void showMatching(String text) {
        // Example: "  Ne " becomes "ne" and matches "New Town". The titles are lowercased with the
        // same default locale.
        String query = text.trim().toLowerCase(Locale.getDefault());
        shownItems.clear();
        List<String> titles = new ArrayList<>();
        for (T item : items) {
            String itemTitle = item.getTitle();
            // Items with a null title are never shown, even for an empty query.
            if (itemTitle != null && itemTitle.toLowerCase(Locale.getDefault()).contains(query)) {
                shownItems.add(item);
                titles.add(itemTitle);
            }
        }
        // Change notifications are off, so clear and addAll do not each redraw the list. A single
        // notifyDataSetChanged then refreshes it.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(titles);
        adapter.notifyDataSetChanged();
    }
}
