package io.lanrara.common.i18n.service;

import io.lanrara.common.i18n.domain.MessageProperty;

/**
 * Writes the messages maintained from the admin. Each change empties the message cache region
 * (blMessagePropertyValueElements) here and, through the evict queue, on the other nodes.
 */
public interface MessagePropertyService {

    String CACHE_REGION = "blMessagePropertyValueElements";

    /**
     * Adds the message of that key and locale, or changes its text.
     *
     * @return the saved message
     */
    MessageProperty saveMessage(String localeCode, String key, String value);

    /**
     * Removes the message of that key and locale.
     *
     * @return whether there was one
     */
    boolean removeMessage(String localeCode, String key);
}
