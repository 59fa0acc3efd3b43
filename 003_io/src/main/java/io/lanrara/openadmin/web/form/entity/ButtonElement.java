/*
 * Carries the settings of one button: its text, button and icon class names, link kind, URL parts,
 * confirm message, refresh flag, help text and a sort priority. The class has no logic; each
 * setter stores its argument and each getter returns it unchanged. ButtonField keeps instances of
 * this class in a list ordered by priority.
 */
package io.lanrara.openadmin.web.form.entity;

import java.io.Serializable;

public class ButtonElement implements Serializable {

    /**
     * Defaults to 100; ButtonField sorts in ascending priority, so a lower value places a button
     * earlier, e.g. 50 comes before a button left at the default.
     */
    protected int priority = 100;
    protected LinkType linkType;
    protected String displayText;
    protected String urlPostfix;
    protected String urlOverride;
    protected String buttonClass;
    protected String iconClass;
    /**
     * Kept as given; unlike ConfirmAction, no message lookup is done here.
     */
    protected String confirmMessage;
    /**
     * Boxed, so it can hold null as well as true or false.
     */
    protected Boolean refresh;
    protected String helpText;

    public int getPriority() {
        return this.priority;
    }

    public LinkType getLinkType() {
        return this.linkType;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public String getUrlPostfix() {
        return this.urlPostfix;
    }

    public String getUrlOverride() {
        return this.urlOverride;
    }

    public String getButtonClass() {
        return this.buttonClass;
    }

    public String getIconClass() {
        return this.iconClass;
    }

    public String getConfirmMessage() {
        return this.confirmMessage;
    }

    public Boolean getRefresh() {
        return this.refresh;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public void setLinkType(final LinkType linkType) {
        this.linkType = linkType;
    }

    public void setDisplayText(final String displayText) {
        this.displayText = displayText;
    }

    public void setUrlPostfix(final String urlPostfix) {
        this.urlPostfix = urlPostfix;
    }

    public void setUrlOverride(final String urlOverride) {
        this.urlOverride = urlOverride;
    }

    public void setButtonClass(final String buttonClass) {
        this.buttonClass = buttonClass;
    }

    public void setIconClass(final String iconClass) {
        this.iconClass = iconClass;
    }

    public void setConfirmMessage(final String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public void setRefresh(final Boolean refresh) {
        this.refresh = refresh;
    }

    public void setHelpText(final String helpText) {
        this.helpText = helpText;
    }
}
