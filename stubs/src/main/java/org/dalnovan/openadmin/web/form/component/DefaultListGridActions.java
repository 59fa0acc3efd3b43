/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.component;

/**
 * The toolbar actions a collection list grid starts with.
 */
public class DefaultListGridActions {

    /** opens the form of a new collection item: {grid path}/add */
    public static final ListGridAction ADD = new ListGridAction("ADD")
            .withButtonClass("sub-list-grid-add")
            .withUrlPostfix("/add")
            .withDisplayText("Add");
}
