/*
 * Base servlet filter, run at most once per request through OncePerRequestFilter. It sends page
 * requests to the subclass's doWebPageFilter and passes every other request straight down the
 * chain. A request counts as a page when the last segment of its URI has no dot, or ends in a
 * suffix missing from the static list. Subclasses supply getOrder and must call the chain
 * themselves for the page request to continue.
 */
package io.lanrara.common.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 화면(페이지) 요청에만 {@link #doWebPageFilter} 를 적용하는 필터. 정적 자원 요청은 그대로 통과시킨다.
 */
public abstract class AbstractWebPageOncePerRequestFilter extends OncePerRequestFilter implements Ordered {

    /**
     * Suffixes are compared after lower-casing, so "LOGO.PNG" also passes through untouched.
     */
    private static final String[] STATIC_RESOURCE_SUFFIXES = {
            "js", "css", "map", "png", "jpg", "jpeg", "gif", "svg", "ico", "bmp", "webp",
            "woff", "woff2", "ttf", "eot", "otf", "txt", "xml", "json", "pdf", "zip", "mp4", "mp3"
    };

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        if (isWebPageRequest(request)) {
            doWebPageFilter(request, response, filterChain);
        } else {
            filterChain.doFilter(request, response);
        }
    }

    protected boolean isWebPageRequest(HttpServletRequest request) {
        String uri = StringUtils.defaultString(request.getRequestURI());
        // Only the last segment matters: "/v1.2/list" is a page, "/list/app.js" is not.
        String lastPath = StringUtils.substringAfterLast(uri, "/");
        if (!StringUtils.contains(lastPath, ".")) {
            return true;
        }
        // The text after the last dot counts, so "bundle.min.js" gives "js", while "/report.do"
        // gives "do", which is unlisted and so treated as a page.
        String suffix = StringUtils.lowerCase(StringUtils.substringAfterLast(lastPath, "."));
        return !ArrayUtils.contains(STATIC_RESOURCE_SUFFIXES, suffix);
    }

    protected abstract void doWebPageFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException;
}
