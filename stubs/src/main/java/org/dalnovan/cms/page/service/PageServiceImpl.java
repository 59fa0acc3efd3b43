/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.page.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.cms.page.domain.Page;
import org.dalnovan.cms.page.domain.PageImpl;
import org.springframework.stereotype.Service;

@Service("blPageService")
public class PageServiceImpl implements PageService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public List<Page> getPagesByUrl(String url) {
        return em.createQuery("select p from " + PageImpl.class.getName() + " p where p.fullUrl = :url order by p.id", Page.class)
                .setParameter("url", url)
                .getResultList();
    }
}
