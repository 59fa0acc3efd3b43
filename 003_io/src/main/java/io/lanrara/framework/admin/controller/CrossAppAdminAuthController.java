/*
 * Sends an admin user to a customer-facing site to act as a given customer. The /acquire-app-auth
 * handler first checks the admin's rights on customers, then picks the base URL. It builds a
 * forward path carrying the customer and admin ids and gets a site-auth token for the admin. It
 * records a CrossApp entry holding that token, the ROLE_CSR role and the request parameters as
 * JSON. Finally it redirects to the base URL plus the auth service's redirect path, with the admin
 * id and the stored token appended. Without permission, the admin is sent back to the referring
 * page with an error key.
 */
package io.lanrara.framework.admin.controller;

import com.google.gson.Gson;

import io.lanrara.common.crossapp.domain.CrossApp;
import io.lanrara.common.crossapp.service.CrossAppService;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.openadmin.server.security.service.AdminPermissionContextService;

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
import org.dalnovan.openadmin.server.security.service.type.PermissionType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class CrossAppAdminAuthController {

    /**
     * Permission checks start from this flag, so when it is false every hand-off request is
     * refused.
     */
    @Value("${platform.config.admin.customer.use.simulate.customer:true}")
    protected boolean useSimulateCustomer;

    @Autowired
    protected CrossAppAdminAuthService crossAppAdminAuthService;

    @Resource(name = "rcmCrossAppService")
    protected CrossAppService crossAppService;

    @Resource(name = "rcmAdminPermissionContextService")
    protected AdminPermissionContextService adminPermissionContextService;

    @Autowired
    protected BaseUrlResolver urlResolver;

    /**
     * 고객의 정보를 보여 주는 URL 에 대한 요청을 처리한다. CrossApp 정보를 생성하고 token 을 발급한후
     * 고객의 애플리케이션으로 리다이렉트한다.
     *
     * @param request
     * @param response
     * @param model
     * @param redirectAttributes
     * @param baseUrl
     * @param siteId
     * @param customerId
     * @return
     * @throws UnsupportedEncodingException
     */
    @RequestMapping("/acquire-app-auth")
    public String acquireAppAuthLink(HttpServletRequest request,
                                     HttpServletResponse response,
                                     Model model,
                                     RedirectAttributes redirectAttributes,
                                     @RequestParam(value = "baseUrl", required = false) String baseUrl,
                                     @RequestParam(value = "siteId", required = false) Long siteId,
                                     @RequestParam MultiValueMap<String, String> additionalParam, @RequestParam("customerId") Long customerId
    ) throws UnsupportedEncodingException {

        boolean hasPermissions = validateHasPermissions(request);
        if (!hasPermissions) {
            // The error key is set both as a redirect attribute and directly in the query string
            // of the returned URL.
            redirectAttributes.addAttribute("headerFlash", "global.type.error.admin.no.auth");
            return RequestUtil.getRedirectRefererUrl(request) + "?headerFlash=global.type.error.admin.no.auth";
        }

        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // The admin id comes from the current request context, not from a request parameter.
        Long adminId = context.getAdminUserId();

        String siteBaseUrl = urlResolver.getSiteBaseUrl(siteId);
        // A missing base URL, or one that isAllowedBaseUrl rejects, is replaced by the site's
        // configured base URL.
        if (baseUrl == null || !isAllowedBaseUrl(baseUrl, siteBaseUrl)) {
            baseUrl = siteBaseUrl;
        }
        // The path has no leading slash, so the base URL must end with one; for example, customer
        // 7 and admin 3 give "walk-through-as-customer?customerId=7&adminUserId=3".
        String forwardPath = "walk-through-as-customer?customerId=" + customerId + "&adminUserId=" + adminId;

        StringBuilder sb = new StringBuilder();
        // defaultString turns a null base URL into "", leaving only the relative forward path.
        sb.append(StringUtils.defaultString(baseUrl));
        sb.append(forwardPath);
        if (siteId != null) {
            sb.append("&siteId=");
            sb.append(siteId);
        }

        String forwardUrl = sb.toString();

        String token = crossAppAdminAuthService.generateTokenForSiteAuth(adminId);
        String additionalParamJson = null;
        // Without a name, the MultiValueMap binding collects every request parameter, so
        // customerId, siteId and baseUrl end up in this JSON as well.
        if (MapUtils.isNotEmpty(additionalParam)) {
            Gson gson = new Gson();
            additionalParamJson = gson.toJson(convertMultiToRegularMap (additionalParam));
        }
        // The CrossApp record links the admin, the customer, the forward URL and the token under
        // the ROLE_CSR role.
        CrossApp crossApp = crossAppService.create(adminId,
                customerId,
                forwardUrl,
                token,
                Collections.singletonList("ROLE_CSR"),
                additionalParamJson);
        // The role list passed here matches the one stored on the CrossApp record.
        String redirectUrl = crossAppAdminAuthService.getRedirectUrlForSiteAuth(forwardUrl, Collections.singletonList("ROLE_CSR"));
        redirectUrl += "&adminUserId=" + adminId;

        // The token appended is the one read back from the created record, not the local variable.
        redirectUrl += "&token=" + crossApp.getToken();

        return "redirect:" + baseUrl + redirectUrl;

    }

    private boolean validateHasPermissions(HttpServletRequest request) {
        // Access starts from the flag. When the flag is on, a request without a referer is
        // refused. Otherwise the service checks the ALL, CREATE and UPDATE permission types on the
        // Customer entity.
        boolean hasPermissions = useSimulateCustomer;
        if (hasPermissions) {
            String referer = RequestUtil.getRefererUrl(request);
            if (referer == null) {
                hasPermissions = false;
            } else {
                hasPermissions = adminPermissionContextService.validateHasPermissions(Customer.class.getName(), PermissionType.ALL, PermissionType.CREATE, PermissionType.UPDATE);
            }

        }
        return hasPermissions;
    }


    private boolean isAllowedBaseUrl(String url, String siteBaseUrl) {
        try {
            URI target = new URI(url);
            // A relative URL such as "/account" has no scheme and no host, so it is accepted as
            // is.
            if (target.getScheme() == null && target.getHost() == null) {
                return true;
            }
            // An absolute URL needs a configured site base and a host; "mailto:x" has a scheme but
            // no host, so it is rejected here.
            if (StringUtils.isBlank(siteBaseUrl) || target.getHost() == null) {
                return false;
            }
            URI base = new URI(siteBaseUrl);
            return StringUtils.equalsIgnoreCase(target.getScheme(), base.getScheme())
                    && StringUtils.equalsIgnoreCase(target.getHost(), base.getHost())
                    && target.getPort() == base.getPort();
        } catch (URISyntaxException e) {
            // A candidate or site base URL that cannot be parsed leads to rejection.
            return false;
        }
    }

    /**
     * Joins each key's values with commas; for example, {tag=[a,b], id=[7]} becomes {tag="a,b",
     * id="7"}, and an empty value list becomes "".
     */
    private Map<String, String> convertMultiToRegularMap (MultiValueMap<String, String> multiValueMap) {
        Map<String, String> result = new HashMap<>();
        if (multiValueMap == null)
            return result;

        for (Map.Entry<String, List<String>> entry : multiValueMap.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (String s : entry.getValue()) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(s);
            }
            result.put(entry.getKey(), sb.toString());
        }

        return result;
    }
}
