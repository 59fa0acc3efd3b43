/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

/**
 * Reads any entity by class and id.
 */
@Repository("blGenericEntityDao")
public class GenericEntityDao {

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * @return the entity of that class with that id, or null
     */
    @SuppressWarnings("unchecked")
    public <T> T readGenericEntity(Class<?> clazz, Object id) {
        if (id == null) {
            return null;
        }
        return (T) em.find(clazz, id);
    }
}
