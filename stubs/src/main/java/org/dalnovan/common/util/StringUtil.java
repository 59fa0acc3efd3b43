/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    /**
     * @return the UTF-8 URL-decoded value; a value that is not validly encoded comes back unchanged
     */
    public static String decodeUrl(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
