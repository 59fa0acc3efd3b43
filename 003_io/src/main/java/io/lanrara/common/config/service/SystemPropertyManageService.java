package io.lanrara.common.config.service;

import io.lanrara.common.config.domain.SystemPropertyValue;

import java.util.List;

import org.dalnovan.common.config.domain.SystemProperty;

/**
 * Reads and writes system properties and their per-site values.
 */
public interface SystemPropertyManageService {

    /**
     * @return the property of that name, or null
     */
    SystemProperty findSystemPropertyByName(String name);

    /**
     * @return the values sites give the property, in the order they were stored
     */
    List<SystemPropertyValue> findSystemPropertyValues(SystemProperty systemProperty);

    /**
     * @return a new, unsaved property
     */
    SystemProperty create();

    /**
     * @return the saved property
     */
    SystemProperty save(SystemProperty systemProperty);

    /**
     * Sets the value a site gives the named property. A blank value removes the site's own value, so the
     * global value applies again.
     *
     * @return the site's value, or null when it was removed
     * @throws IllegalArgumentException when there is no property of that name, or no site id
     */
    SystemPropertyValue setSiteSpecificPropertyValue(String name, Long siteId, String value);
}
