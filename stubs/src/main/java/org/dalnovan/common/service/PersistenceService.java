/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.persistence.TargetModeType;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The entity manager and transaction manager to use per target mode. This program has one data set, served as
 * the production target mode.
 */
@Service("blPersistenceService")
public class PersistenceService {

    private static final String ENTITY_MANAGER_KEY = "entityManager";
    private static final String TRANSACTION_MANAGER_KEY = "transactionManager";

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    private final ObjectProvider<PlatformTransactionManager> transactionManagers;

    public PersistenceService(ObjectProvider<PlatformTransactionManager> transactionManagers) {
        this.transactionManagers = transactionManagers;
    }

    /**
     * @return per target mode, a map holding its entity manager and transaction manager
     */
    public Map<String, Map<String, Object>> getDefaultTargetModeMap() {
        Map<String, Object> managers = new HashMap<>();
        managers.put(ENTITY_MANAGER_KEY, em);
        managers.put(TRANSACTION_MANAGER_KEY, transactionManagers.getObject());
        Map<String, Map<String, Object>> targetModes = new LinkedHashMap<>();
        targetModes.put(TargetModeType.PRODUCTION.getType(), Collections.unmodifiableMap(managers));
        return targetModes;
    }

    public PlatformTransactionManager getTransactionManager(Map<String, Object> managerMap) {
        return (PlatformTransactionManager) managerMap.get(TRANSACTION_MANAGER_KEY);
    }

    public EntityManager getEntityManager(Map<String, Object> managerMap) {
        return (EntityManager) managerMap.get(ENTITY_MANAGER_KEY);
    }
}
