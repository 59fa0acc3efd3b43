/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.Theme;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

/**
 * What the current request works on (site, theme, locale, admin user, the sites and catalogs the admin user may
 * manage), kept per thread. The host fills it at the start of a request and clears it at the end; a thread without
 * one gets an empty one. The servlet request falls back to Spring's current request.
 */
public class BroadleafRequestContext {

    private static final ThreadLocal<BroadleafRequestContext> CONTEXT = new ThreadLocal<>();

    private HttpServletRequest request;
    private boolean admin;
    private Site site;
    private Theme theme;
    private Locale locale;
    private Long adminUserId;
    private List<Long> managedSiteIds = new ArrayList<>();
    private List<Long> managedCatalogIds = new ArrayList<>();
    private final Map<String, Object> additionalProperties = new HashMap<>();

    public static BroadleafRequestContext getBroadleafRequestContext() {
        BroadleafRequestContext context = CONTEXT.get();
        if (context == null) {
            context = new BroadleafRequestContext();
            CONTEXT.set(context);
        }
        return context;
    }

    public static void setBroadleafRequestContext(BroadleafRequestContext context) {
        if (context == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(context);
        }
    }

    public HttpServletRequest getRequest() {
        if (request != null) {
            return request;
        }
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public WebRequest getWebRequest() {
        HttpServletRequest current = getRequest();
        return current == null ? null : new ServletWebRequest(current);
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public Site getSite() {
        return site;
    }

    /**
     * @return the site of the request (this stand-in keeps a single site object)
     */
    public Site getNonPersistentSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Long getCurrentSiteId() {
        return site == null ? null : site.getId();
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Long getAdminUserId() {
        return adminUserId;
    }

    public void setAdminUserId(Long adminUserId) {
        this.adminUserId = adminUserId;
    }

    public List<Long> getManagedSiteIds() {
        return managedSiteIds;
    }

    public void setManagedSiteIds(List<Long> managedSiteIds) {
        this.managedSiteIds = managedSiteIds == null ? new ArrayList<>() : managedSiteIds;
    }

    public List<Long> getManagedCatalogIds() {
        return managedCatalogIds;
    }

    public void setManagedCatalogIds(List<Long> managedCatalogIds) {
        this.managedCatalogIds = managedCatalogIds == null ? new ArrayList<>() : managedCatalogIds;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }
}
