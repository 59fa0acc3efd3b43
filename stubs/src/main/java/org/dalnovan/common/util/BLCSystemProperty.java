/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.dalnovan.common.config.service.SystemPropertiesService;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Reads a setting: the system property stored in the database (the system properties screen) first, then the
 * Spring Environment (application properties, system properties, environment variables), then the caller's default.
 */
public class BLCSystemProperty {

    public static String resolveSystemProperty(String name) {
        return resolveSystemProperty(name, null);
    }

    public static String resolveSystemProperty(String name, String defaultValue) {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context != null && context.getBeanNamesForType(SystemPropertiesService.class).length > 0) {
            String stored = context.getBean(SystemPropertiesService.class).resolveSystemProperty(name);
            if (stored != null) {
                return stored;
            }
        }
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
