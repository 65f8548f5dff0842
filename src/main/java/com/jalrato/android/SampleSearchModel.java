package com.jalrato.android;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * One entry of a pick list shown by SimpleSearchDialogCompat: the text shown and handed back.
 */
public class SampleSearchModel implements Searchable {

    private final String title;

    public SampleSearchModel(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
