/*
 * Gets the HTTP request that Spring binds to the current thread and turns its Referer header into
 * a "redirect:" view name. getRedirectRefererUrl reads the header through getRefererUrl, keeps
 * only the path, strips the context path and forces a leading slash, so its result always starts
 * with "redirect:/".
 */
package io.lanrara.common.util;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RequestUtil {

    /**
     * 현재 쓰레드에 묶인 요청. 요청 밖이면 null.
     */
    public static HttpServletRequest getHttpServletRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /**
     * Referer 헤더. 없으면 null.
     */
    public static String getRefererUrl(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        return StringUtils.trimToNull(request.getHeader("Referer"));
    }

    /**
     * Referer 의 (context path 를 뺀) 경로로 돌아가는 "redirect:" 뷰 이름. query string 은 뺀다. Referer 가 없으면 "redirect:/".
     */
    public static String getRedirectRefererUrl(HttpServletRequest request) {
        String referer = getRefererUrl(request);
        String path = null;
        if (referer != null) {
            try {
                path = new URI(referer).getRawPath();
            } catch (URISyntaxException e) {
                // A Referer that is not a valid URI falls back to its text before "?", which can
                // still include scheme and host.
                path = StringUtils.substringBefore(referer, "?");
            }
        }
        if (StringUtils.isBlank(path)) {
            path = "/";
        }
        String contextPath = request == null ? null : request.getContextPath();
        if (StringUtils.isNotEmpty(contextPath) && path.startsWith(contextPath)) {
            // With context path "/app", "/app/list" becomes "/list" and a bare "/app" becomes "/".
            path = StringUtils.defaultIfEmpty(path.substring(contextPath.length()), "/");
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return "redirect:" + path;
    }
}
