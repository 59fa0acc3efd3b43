/*
 * Builds a login-as-customer link for the current admin user and redirects the browser to it. The
 * handler picks a base URL, accepting the requested one only if it is relative or matches the
 * site's base URL in scheme, host and port; otherwise it falls back to the site's base URL. It
 * composes a walk-through URL with the customer, admin and optional site ids and gets a token for
 * the admin. It then stores a cross-app record holding that URL, the CSR role and the request
 * parameters as JSON. Finally it appends the admin id and the record's token to the redirect URL
 * from the auth service.
 */
package io.lanrara.framework.admin.controller;

import com.google.gson.Gson;

import io.lanrara.common.crossapp.domain.CrossApp;
import io.lanrara.common.crossapp.service.CrossAppService;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.crossapp.service.CrossAppAdminAuthService;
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

    @Resource(name = "rcmCrossAppService")
    protected CrossAppService crossAppService;

    @Autowired
    protected BaseUrlResolver urlResolver;

    /**
     * 요청된 관리자 Id와 고객 id를 바탕으로 대상 어플리케이션에 접근할 수 있는 링크를 생성합니다.<br>
     * 관리자 기능과 관련된 파라미터는 `getRedirectUrlForSiteAuth` 로 요청된 trailer param으로 구성됩니다.
     *
     * @param baseUrl    대상 어플리케이션의 base url, Nullable
     * @param siteId     사이트 ID, Nullable
     * @param customerId 고객 ID
     */
    @RequestMapping("/acquire-app-auth")
    public String acquireAppAuthLink(HttpServletRequest request, HttpServletResponse response, Model model,
                                           @RequestParam(value = "baseUrl", required = false) String baseUrl,
                                           @RequestParam(value = "siteId", required = false) Long siteId,
                                           @RequestParam MultiValueMap<String, String> additionalParam,
                                           @RequestParam("customerId") Long customerId) throws UnsupportedEncodingException {

        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        Long adminId = context.getAdminUserId();
        String siteBaseUrl = urlResolver.getSiteBaseUrl(siteId);
        // A null or rejected baseUrl is replaced by the site's base URL resolved from siteId.
        baseUrl = isAllowedBaseUrl(baseUrl, siteBaseUrl) ? baseUrl : siteBaseUrl;
        /*
        사용법
        1. 기본적으로 customerId는 반드시 paramter로 전달 되어야 한다.
        2. adminUserId는 현재 설정된 adminUser가 들어 간다.
        3. siteId는 있을 때만 추가된다.
        4. siteId, adminUserId, customerId가 요청온데로 forward 된다.
         */
        StringBuilder sb = new StringBuilder();
        // No separator is added, so baseUrl must end with a slash, and a null base becomes an
        // empty string here. Example: base B, customer 7, admin 3 and site 2 give
        // Bwalk-through-as-customer?customerId=7&adminUserId=3&siteId=2.
        sb.append(StringUtils.defaultString(baseUrl));
        sb.append("walk-through-as-customer?customerId=");
        sb.append(customerId);
        sb.append("&adminUserId=");
        sb.append(adminId);
        if (siteId != null) {
            sb.append("&siteId=");
            sb.append(siteId);
        }
        String forwardUrl = sb.toString();

        String token = crossAppAdminAuthService.generateTokenForSiteAuth(adminId);
        String additionalParamJson = null;
        // An unnamed MultiValueMap request parameter binds every request parameter, so the JSON
        // also carries customerId, siteId and baseUrl when they were sent.
        if (MapUtils.isNotEmpty(additionalParam)) {
            Gson gson = new Gson();
            additionalParamJson = gson.toJson(convertMultiToRegularMap(additionalParam));
        }
        CrossApp crossApp = crossAppService.create(adminId, customerId, forwardUrl, token, Collections.singletonList("ROLE_CSR"), additionalParamJson);
        String redirectUrl = crossAppAdminAuthService.getRedirectUrlForSiteAuth(forwardUrl, Collections.singletonList("ROLE_CSR"));
        // The admin id and token are joined with an ampersand onto whatever query string the
        // returned redirect URL already carries.
        redirectUrl = redirectUrl + "&adminUserId=" + adminId;
        redirectUrl = redirectUrl + "&token=" + crossApp.getToken();
        return "redirect:" + baseUrl + redirectUrl;
    }

    /**
     * Accept a requested base url only when it is relative or on the site's own scheme, host and port
     */
    private boolean isAllowedBaseUrl(String baseUrl, String siteBaseUrl) {
        // A null base URL is rejected, so the caller falls back to the site base.
        if (baseUrl == null) return false;
        try {
            URI target = new URI(baseUrl);
            // No scheme and no host means a relative reference such as /shop/, which is accepted
            // without comparing it to the site.
            if (target.getScheme() == null && target.getHost() == null) return true;
            if (StringUtils.isBlank(siteBaseUrl) || target.getHost() == null) return false;
            URI base = new URI(siteBaseUrl);
            // Scheme and host compare case-insensitively, but ports compare exactly, and URI
            // reports -1 for an omitted port, so an explicit :443 does not match a base URL that
            // leaves the port out.
            return StringUtils.equalsIgnoreCase(target.getScheme(), base.getScheme())
                    && StringUtils.equalsIgnoreCase(target.getHost(), base.getHost())
                    && target.getPort() == base.getPort();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Convert a multimap to a map with one entry per key, its values joined by commas
     */
    private Map<String, String> convertMultiToRegularMap(MultiValueMap<String, String> multiValueMap) {
        Map<String, String> result = new HashMap<String, String>();
        if (multiValueMap == null) return result;
        for (Map.Entry<String, List<String>> entry : multiValueMap.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (String s : entry.getValue()) {
                // Example: key tag with values a and b becomes tag=a,b; a key with an empty value
                // list maps to an empty string.
                if (sb.length() > 0) sb.append(',');
                sb.append(s);
            }
            result.put(entry.getKey(), sb.toString());
        }
        return result;
    }
}
