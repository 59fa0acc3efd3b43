/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.springframework.stereotype.Service;

@Service("blSystemPropertiesService")
public class SystemPropertiesServiceImpl implements SystemPropertiesService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public SystemProperty findById(Long id) {
        return id == null ? null : em.find(SystemPropertyImpl.class, id);
    }

    @Override
    public String resolveSystemProperty(String name) {
        return em.createQuery("SELECT p FROM " + SystemPropertyImpl.class.getName() + " p WHERE p.name = :name", SystemProperty.class)
                .setParameter("name", name).getResultList().stream().map(SystemProperty::getValue).findFirst().orElse(null);
    }
}
