/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.core.env.Environment;

/**
 * Reads a setting from the Spring Environment (application properties, system properties, environment
 * variables), falling back to the default the caller gives.
 */
public class BLCSystemProperty {

    public static String resolveSystemProperty(String name) {
        return resolveSystemProperty(name, null);
    }

    public static String resolveSystemProperty(String name, String defaultValue) {
        Environment environment = ApplicationContextHolder.getEnvironment();
        if (environment == null) {
            return System.getProperty(name, defaultValue);
        }
        return environment.getProperty(name, defaultValue);
    }

    public static boolean resolveBooleanSystemProperty(String name, boolean defaultValue) {
        String value = resolveSystemProperty(name, null);
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
