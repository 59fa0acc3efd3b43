/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.url.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.cms.url.domain.URLHandler;
import org.dalnovan.cms.url.domain.URLHandlerImpl;
import org.springframework.stereotype.Service;

@Service("blURLHandlerService")
public class URLHandlerServiceImpl implements URLHandlerService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public List<URLHandler> getAllURLHandlersByUrl(String url) {
        return em.createQuery("select h from " + URLHandlerImpl.class.getName() + " h where h.incomingURL = :url order by h.id", URLHandler.class)
                .setParameter("url", url)
                .getResultList();
    }
}
