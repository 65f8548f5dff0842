// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), written for this project.
package ir.mirrajabi.searchdialog.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Base type of the search dialogs over Searchable items; subclasses build the list and search box.
 */
public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
