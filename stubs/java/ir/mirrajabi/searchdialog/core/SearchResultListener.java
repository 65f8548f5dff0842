// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), written for this project.
package ir.mirrajabi.searchdialog.core;

/**
 * Told which item the user picked in a search dialog; the dialog is passed so it can be dismissed.
 */
public interface SearchResultListener<T> {

    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
