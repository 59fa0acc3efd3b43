/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.service;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.site.service.type.SiteType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blSiteService")
public class SiteServiceImpl implements SiteService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Override
    public Site findDefaultSite(SiteType siteType) {
        List<Site> sites = em.createQuery("SELECT s FROM " + SiteImpl.class.getName()
                        + " s WHERE s.siteType = :siteType AND s.defaultSite = true ORDER BY s.id", Site.class)
                .setParameter("siteType", siteType == null ? null : siteType.getType())
                .getResultList();
        return sites.isEmpty() ? null : sites.get(0);
    }

    /**
     * @return an instance of the most derived mapped site class (the program may extend SiteImpl)
     */
    @Override
    public Site createSite() {
        return (Site) entityConfiguration.createEntityInstance(Site.class.getName());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Site saveAndReturnPersisted(Site site) {
        if (site.getId() == null) {
            em.persist(site);
            return site;
        }
        return em.merge(site);
    }

    @Override
    public Site retrievePersistentSiteById(Long id) {
        return id == null ? null : em.find(SiteImpl.class, id);
    }

    @Override
    public List<Site> getSitesMappedThemeId(Long themeId) {
        return em.createQuery("SELECT s FROM " + SiteImpl.class.getName() + " s WHERE s.theme.id = :themeId ORDER BY s.id", Site.class)
                .setParameter("themeId", themeId)
                .getResultList();
    }
}
