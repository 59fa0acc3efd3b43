/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Resolves a message key through the Spring MessageSource in the current locale; an unknown key comes back as is.
 */
public class BLCMessageUtils {

    public static String getMessage(String key) {
        if (key == null) {
            return null;
        }
        ApplicationContext messageSource = ApplicationContextHolder.getApplicationContext();
        if (messageSource == null) {
            return key;
        }
        return messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
