/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.component;

import org.dalnovan.openadmin.web.form.entity.LinkType;

/**
 * A toolbar button of a list grid. Its link is the grid's path followed by {@link #getUrlPostfix()}, or by
 * {@link #getUrlOverride()} when there is no postfix.
 */
public class ListGridAction implements Cloneable {

    protected String actionId;
    protected String displayText;
    protected String buttonClass = "";
    protected String iconClass = "";
    protected String urlPostfix = "";
    protected String urlOverride;
    protected boolean customLink;
    protected boolean allCapable;
    protected boolean refresh;
    protected boolean singleActionOnly;
    protected boolean forListGridReadOnly;
    protected LinkType linkType = LinkType.PAGE;

    public ListGridAction(String actionId) {
        this.actionId = actionId;
    }

    public ListGridAction withDisplayText(String displayText) {
        this.displayText = displayText;
        return this;
    }

    public ListGridAction withButtonClass(String buttonClass) {
        this.buttonClass = buttonClass;
        return this;
    }

    public ListGridAction withIconClass(String iconClass) {
        this.iconClass = iconClass;
        return this;
    }

    public ListGridAction withUrlPostfix(String urlPostfix) {
        this.urlPostfix = urlPostfix;
        return this;
    }

    public ListGridAction withUrlOverride(String urlOverride) {
        this.urlOverride = urlOverride;
        return this;
    }

    public ListGridAction withCustomLink(boolean customLink) {
        this.customLink = customLink;
        return this;
    }

    public ListGridAction withAllCapable(boolean allCapable) {
        this.allCapable = allCapable;
        return this;
    }

    public ListGridAction withRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    public ListGridAction withSingleActionOnly(boolean singleActionOnly) {
        this.singleActionOnly = singleActionOnly;
        return this;
    }

    /**
     * @param forListGridReadOnly whether the action stays on a read-only grid
     */
    public ListGridAction withForListGridReadOnly(boolean forListGridReadOnly) {
        this.forListGridReadOnly = forListGridReadOnly;
        return this;
    }

    /**
     * @param linkType a LinkType, or any enum with the same constant names
     */
    public ListGridAction withLinkType(Enum<?> linkType) {
        this.linkType = LinkType.of(linkType);
        return this;
    }

    public String getActionId() {
        return actionId;
    }

    public String getDisplayText() {
        return displayText == null ? actionId : displayText;
    }

    public String getButtonClass() {
        return buttonClass;
    }

    public String getIconClass() {
        return iconClass;
    }

    public String getUrlPostfix() {
        return urlPostfix;
    }

    public String getUrlOverride() {
        return urlOverride;
    }

    public boolean getCustomLink() {
        return customLink;
    }

    public boolean getAllCapable() {
        return allCapable;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public boolean getSingleActionOnly() {
        return singleActionOnly;
    }

    public boolean getForListGridReadOnly() {
        return forListGridReadOnly;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    /**
     * @param gridPath the grid's path from the application root
     * @return the link of this action from the application root
     */
    public String getUrl(String gridPath) {
        String tail = urlPostfix != null && !urlPostfix.isEmpty() ? urlPostfix : urlOverride;
        return (gridPath == null ? "" : gridPath) + (tail == null ? "" : tail);
    }

    @Override
    public ListGridAction clone() {
        try {
            return (ListGridAction) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
