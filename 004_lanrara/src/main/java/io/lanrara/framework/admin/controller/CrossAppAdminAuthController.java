/*
 * Lets a logged-in admin open a storefront session as a given customer. The handler builds a
 * forward URL to the site's walk-through-as-customer page for that customer and admin. It gets a
 * site-auth token for the admin and records a cross-app entry. That entry holds the forward URL, a
 * single CSR role and any request parameters as JSON. It then redirects to a site URL carrying the
 * admin id and the recorded token. A caller-supplied base URL is kept only when it is relative or
 * has the same origin as the site's base URL.
 */
package io.lanrara.framework.admin.controller;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.crossapp.domain.CrossApp;
import org.dalnovan.common.crossapp.service.CrossAppAdminAuthService;
import org.dalnovan.common.crossapp.service.CrossAppService;
import org.dalnovan.common.web.BaseUrlResolver;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class CrossAppAdminAuthController {

    @Autowired
    protected CrossAppAdminAuthService crossAppAdminAuthService;

    @Autowired
    protected CrossAppService crossAppService;
    
    @Autowired
    protected BaseUrlResolver urlResolver;

    @RequestMapping("/acquire-app-auth")
    public String acquireAppAuthLink(HttpServletRequest request, HttpServletResponse response, Model model,
            @RequestParam(value = "baseUrl", required = false) String baseUrl,
            @RequestParam(value = "siteId", required = false) Long siteId,
            @RequestParam MultiValueMap<String, String> additionalParam,
            @RequestParam("customerId") Long customerId
    ) throws UnsupportedEncodingException {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // The admin user id comes from the per-request context, not from a request parameter.
        Long adminId = context.getAdminUserId();

        String siteBaseUrl = urlResolver.getSiteBaseUrl(siteId);
        // Any supplied base URL that fails the origin check is replaced by the site's base URL. A
        // null siteId is passed to the resolver as is.
        if (baseUrl == null || !isSiteRelativeOrSameOrigin(baseUrl, siteBaseUrl)) {
            baseUrl = siteBaseUrl;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.defaultString(baseUrl));
        // The path is appended directly after the base URL without adding a separator. For
        // customer 42, admin 7 and site 3, the result is
        // "<base>walk-through-as-customer?customerId=42&adminUserId=7&siteId=3".
        sb.append("walk-through-as-customer?customerId=");
        sb.append(customerId);
        sb.append("&adminUserId=");
        sb.append(adminId);
        if(siteId != null) {
            sb.append("&siteId=");
            sb.append(siteId);
        }

        String forwardUrl = sb.toString();

        String token = crossAppAdminAuthService.generateTokenForSiteAuth(adminId);

        String additionalParamJson = null;

        // The multi-value map binds every request parameter, including customerId, baseUrl and
        // siteId, so those are serialized along with any extra ones.
        if(MapUtils.isNotEmpty(additionalParam)) {
            Gson gson = new Gson();
            additionalParamJson = gson.toJson(convertMultiToRegularMap(additionalParam));
        }

        // The role list given here matches the one passed to the redirect-URL call below.
        CrossApp crossApp = crossAppService.create(
                adminId,
                customerId,
                forwardUrl,
                token,
                Collections.singletonList("ROLE_CSR_AUTHORITY"), 
                additionalParamJson);
        
        String redirectUrl = crossAppAdminAuthService.getRedirectUrlForSiteAuth(forwardUrl, Collections.singletonList("ROLE_CSR_AUTHORITY"));
        redirectUrl += "&adminUserId=" + adminId;
        // The token comes from the stored cross-app record rather than the locally generated one.
        redirectUrl += "&token=" + crossApp.getToken();

        // The same baseUrl that prefixed the forward URL also prefixes the redirect.
        return "redirect:" + baseUrl + redirectUrl;
    }
    
    private boolean isSiteRelativeOrSameOrigin(String url, String siteBaseUrl) {
        try {
            URI target = new URI(url);
            // A URL with neither scheme nor authority, such as "/store/", counts as site-relative
            // and is accepted. A scheme-relative URL starting with "//" has an authority, so it
            // goes on to the origin check.
            if (target.getScheme() == null && target.getRawAuthority() == null) {
                return true;
            }
            if (siteBaseUrl == null) {
                return false;
            }
            URI site = new URI(siteBaseUrl);
            // Scheme and host are compared without regard to case, and ports must match exactly.
            // URI.getPort returns -1 when no port is written, so an explicit default port on one
            // side and none on the other do not match.
            return target.getScheme() != null && target.getHost() != null
                    && target.getScheme().equalsIgnoreCase(site.getScheme())
                    && target.getHost().equalsIgnoreCase(site.getHost())
                    && target.getPort() == site.getPort();
        } catch (URISyntaxException e) {
            // An unparseable URL is rejected, so the caller falls back to the site base URL.
            return false;
        }
    }

    private Map<String, String> convertMultiToRegularMap(MultiValueMap<String, String> multiValueMap) {
        Map<String, String> result = new HashMap<>();
        if (multiValueMap == null) {
            return result;
        }
        for (Map.Entry<String, List<String>> entry : multiValueMap.entrySet()) {
            StringBuilder sb = new StringBuilder();
            // Values for one key are joined with commas: a key with values a and b becomes "a,b",
            // and one with an empty list becomes "".
            for(String s : entry.getValue()) {
                if(sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
            result.put(entry.getKey(), sb.toString());
        }
        return result;
    }
}
