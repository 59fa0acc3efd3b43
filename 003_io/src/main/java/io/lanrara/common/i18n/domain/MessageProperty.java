package io.lanrara.common.i18n.domain;

import java.io.Serializable;

/**
 * A message (label) maintained from the admin, by locale and key; e.g. the label of a custom-entity section.
 */
public interface MessageProperty extends Serializable {

    Long getId();

    String getLocaleCode();

    void setLocaleCode(String localeCode);

    String getMessageKey();

    void setMessageKey(String messageKey);

    String getMessageValue();

    void setMessageValue(String messageValue);
}
