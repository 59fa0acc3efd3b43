/*
 * Holds the settings of a confirmation prompt: whether one is needed, and message keys for its
 * text and its alert, accept and decline labels. Fluent with* methods store a value and return
 * this cast to T, so a subclass that passes itself as T can chain calls. The getters resolve each
 * stored key through BLCMessageUtils at read time, while the plain setters store values for
 * binding.
 */
package io.lanrara.openadmin.web.form;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.util.BLCMessageUtils;

public class ConfirmAction<T> implements Serializable, Cloneable {

    /**
     * Boxed so setConfirm can store null; getConfirm reads null as false through BooleanUtils.
     */
    protected Boolean confirm = false;
    protected String confirmMessage = "";
    /**
     * These defaults are message keys, not display text; each getter looks them up again on every
     * call.
     */
    protected String confirmAlertMessage = "ConfirmAlertMessage";
    protected String confirmAcceptMessage = "ConfirmAcceptMessage";
    protected String confirmDeclineMessage = "ConfirmDeclineMessage";

    public boolean getConfirm() {
        return BooleanUtils.toBoolean(confirm);
    }

    public T withConfirm(boolean confirm) {
        this.confirm = confirm;
        // The cast is unchecked: T must be a type this object really is, or the caller's
        // assignment fails with ClassCastException.
        return (T)this;
    }

    public T withConfirmAlertMessage(String confirmAlertMessage) {
        this.confirmAlertMessage = confirmAlertMessage;
        return (T)this;
    }

    public T withConfirmAcceptMessage(String confirmAcceptMessage) {
        this.confirmAcceptMessage = confirmAcceptMessage;
        return (T)this;
    }

    public T withConfirmDeclineMessage(String confirmDeclineMessage) {
        this.confirmDeclineMessage = confirmDeclineMessage;
        return (T)this;
    }

    public T withConfirmMessage(String confirmMessage) {
        // Unlike setConfirmMessage, giving a message here also switches confirm on.
        this.confirmMessage = confirmMessage;
        this.confirm = true;
        return (T)this;
    }

    public String getConfirmMessage() {
        return BLCMessageUtils.getMessage(confirmMessage);
    }

    public String getConfirmAlertMessage() {
        return BLCMessageUtils.getMessage(confirmAlertMessage);
    }

    public String getConfirmAcceptMessage() {
        return BLCMessageUtils.getMessage(confirmAcceptMessage);
    }

    public String getConfirmDeclineMessage() {
        return BLCMessageUtils.getMessage(confirmDeclineMessage);
    }

    public void setConfirm(final Boolean confirm) {
        this.confirm = confirm;
    }

    public void setConfirmMessage(final String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public void setConfirmAlertMessage(final String confirmAlertMessage) {
        this.confirmAlertMessage = confirmAlertMessage;
    }

    public void setConfirmAcceptMessage(final String confirmAcceptMessage) {
        this.confirmAcceptMessage = confirmAcceptMessage;
    }

    public void setConfirmDeclineMessage(final String confirmDeclineMessage) {
        this.confirmDeclineMessage = confirmDeclineMessage;
    }
}
