/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.WebRequest;

/**
 * Reads and writes HTTP session attributes when there is a current request; without one, reads give null and
 * writes do nothing.
 */
public class BLCRequestUtils {

    public static Object getSessionAttributeIfOk(String name) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getAttribute(name, RequestAttributes.SCOPE_SESSION);
    }

    public static Object getSessionAttributeIfOk(WebRequest request, String name) {
        if (request == null) {
            return getSessionAttributeIfOk(name);
        }
        return request.getAttribute(name, RequestAttributes.SCOPE_SESSION);
    }

    public static void setSessionAttributeIfOk(String name, Object value) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(name, value, RequestAttributes.SCOPE_SESSION);
        }
    }

    public static void removeSessionAttributeIfOk(String name) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.removeAttribute(name, RequestAttributes.SCOPE_SESSION);
        }
    }
}
