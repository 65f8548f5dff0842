// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), written for this project.
package ir.mirrajabi.searchdialog.core;

/**
 * An item a search dialog can list and match: its title is what is shown and searched.
 */
public interface Searchable {

    String getTitle();
}
