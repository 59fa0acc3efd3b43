/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;

/**
 * The entity name is the host's own, so that the program's subclass of the same simple name keeps the plain one.
 */
@Entity(name = "DalnovanSiteImpl")
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SITE")
public class SiteImpl implements Site, AdminMainEntity {

    private static final long serialVersionUID = 1L;

    public static final String ADMIN_SITE_TYPE = "ADMIN";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SITE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "SITE_TYPE")
    protected String siteType;

    @Column(name = "ASSET_ID")
    protected String assetId;

    @Column(name = "IS_DEFAULT")
    protected Boolean defaultSite = false;

    @Column(name = "REPRESENT_URL")
    protected String representUrl;

    @ManyToOne(targetEntity = ThemeImpl.class)
    @JoinColumn(name = "THEME_ID")
    protected Theme theme;

    @OneToMany(targetEntity = SiteDomainImpl.class, mappedBy = "site", cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<SiteDomain> siteDomains = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSiteType() {
        return siteType;
    }

    @Override
    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    @Override
    public boolean isAdmin() {
        return ADMIN_SITE_TYPE.equals(siteType);
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public boolean isDefaultSite() {
        return Boolean.TRUE.equals(defaultSite);
    }

    @Override
    public void setDefaultSite(boolean defaultSite) {
        this.defaultSite = defaultSite;
    }

    @Override
    public String getRepresentUrl() {
        return representUrl;
    }

    @Override
    public void setRepresentUrl(String representUrl) {
        this.representUrl = representUrl;
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    @Override
    public List<SiteDomain> getSiteDomains() {
        return siteDomains;
    }

    @Override
    public void setSiteDomains(List<? extends SiteDomain> siteDomains) {
        List<SiteDomain> replacement = siteDomains == null ? new ArrayList<>() : new ArrayList<>(siteDomains);
        this.siteDomains.clear();
        for (SiteDomain siteDomain : replacement) {
            siteDomain.setSite(this);
            this.siteDomains.add(siteDomain);
        }
    }

    @Override
    public String getMainEntityName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Site && id != null && id.equals(((Site) other).getId());
    }

    @Override
    public int hashCode() {
        return Site.class.hashCode();
    }
}
