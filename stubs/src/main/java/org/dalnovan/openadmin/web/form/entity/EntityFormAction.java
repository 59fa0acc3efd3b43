/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

/**
 * A button of an entity form or of a list screen's main actions. Its link is {@link #getUrlOverride()} when set
 * (from the application root), otherwise the section's path followed by {@link #getUrlPostfix()}.
 */
public class EntityFormAction implements Cloneable {

    public static final String ADD = "ADD";
    public static final String SAVE = "SAVE";
    public static final String DELETE = "DELETE";

    protected String id;
    protected String displayText;
    protected String buttonType = "button";
    protected String buttonClass = "";
    protected String iconClass = "";
    protected String urlPostfix = "";
    protected String urlOverride;
    protected boolean customLink;
    protected boolean refresh;
    protected LinkType linkType = LinkType.PAGE;

    public EntityFormAction(String id) {
        this.id = id;
    }

    public EntityFormAction withDisplayText(String displayText) {
        this.displayText = displayText;
        return this;
    }

    public EntityFormAction withButtonType(String buttonType) {
        this.buttonType = buttonType;
        return this;
    }

    public EntityFormAction withButtonClass(String buttonClass) {
        this.buttonClass = buttonClass;
        return this;
    }

    public EntityFormAction withIconClass(String iconClass) {
        this.iconClass = iconClass;
        return this;
    }

    public EntityFormAction withUrlPostfix(String urlPostfix) {
        this.urlPostfix = urlPostfix;
        return this;
    }

    public EntityFormAction withUrlOverride(String urlOverride) {
        this.urlOverride = urlOverride;
        return this;
    }

    public EntityFormAction withCustomLink(boolean customLink) {
        this.customLink = customLink;
        return this;
    }

    public EntityFormAction withRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    /**
     * @param linkType a LinkType, or any enum with the same constant names
     */
    public EntityFormAction withLinkType(Enum<?> linkType) {
        this.linkType = LinkType.of(linkType);
        return this;
    }

    public String getId() {
        return id;
    }

    public String getDisplayText() {
        return displayText == null ? id : displayText;
    }

    public String getButtonType() {
        return buttonType;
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

    public boolean getRefresh() {
        return refresh;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    /**
     * @param basePath the section's path from the application root, e.g. "/theme"
     * @return the link of this action from the application root
     */
    public String getUrl(String basePath) {
        if (urlOverride != null && !urlOverride.isEmpty()) {
            return urlOverride;
        }
        return (basePath == null ? "" : basePath) + (urlPostfix == null ? "" : urlPostfix);
    }

    @Override
    public EntityFormAction clone() {
        try {
            return (EntityFormAction) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return id;
    }
}
