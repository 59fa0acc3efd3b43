/*
 * The four link kinds a ButtonElement can carry as its linkType.
 */
package io.lanrara.openadmin.web.form.entity;

public enum LinkType {

    PAGE,
    NEW,
    MODAL,
    HIDDEN
}
