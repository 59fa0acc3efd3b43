/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

/**
 * How an action's link opens: in the same page, in a new window, in a modal or as a background call. The plain
 * views render every kind as a link; NEW opens a new window.
 */
public enum LinkType {
    PAGE,
    NEW,
    MODAL,
    HIDDEN;

    /**
     * @return the link type of the same name as the given enum constant (the program has its own LinkType enum
     *         with the same constants), or PAGE when there is none
     */
    public static LinkType of(Enum<?> linkType) {
        if (linkType == null) {
            return null;
        }
        for (LinkType type : values()) {
            if (type.name().equals(linkType.name())) {
                return type;
            }
        }
        return PAGE;
    }
}
