/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.site.service.type.SiteResolutionType;

/**
 * The entity name is the host's own, so that the program's subclass of the same simple name keeps the plain one.
 */
@Entity(name = "DalnovanSiteDomainImpl")
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SITE_DOMAIN")
public class SiteDomainImpl implements SiteDomain {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SITE_DOMAIN_ID")
    protected Long id;

    @ManyToOne(targetEntity = SiteImpl.class, optional = false)
    @JoinColumn(name = "SITE_ID")
    protected Site site;

    @Enumerated(EnumType.STRING)
    @Column(name = "RESOLUTION_TYPE", nullable = false)
    protected SiteResolutionType siteResolutionType;

    @Column(name = "SITE_IDENTIFIER", nullable = false)
    protected String siteIdentifier;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    public SiteResolutionType getSiteResolutionType() {
        return siteResolutionType;
    }

    @Override
    public void setSiteResolutionType(SiteResolutionType siteResolutionType) {
        this.siteResolutionType = siteResolutionType;
    }

    @Override
    public String getSiteIdentifier() {
        return siteIdentifier;
    }

    @Override
    public void setSiteIdentifier(String siteIdentifier) {
        this.siteIdentifier = siteIdentifier;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SiteDomain && id != null && id.equals(((SiteDomain) other).getId());
    }

    @Override
    public int hashCode() {
        return SiteDomain.class.hashCode();
    }
}
