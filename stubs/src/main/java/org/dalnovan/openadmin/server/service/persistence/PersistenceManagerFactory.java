/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.springframework.context.ApplicationContext;

/**
 * Gives code outside Spring wiring the persistence manager (bean "blPersistenceManager"). This program has one
 * data set, so the target class does not change the answer.
 */
public final class PersistenceManagerFactory {

    public static final String PERSISTENCE_MANAGER_BEAN = "blPersistenceManager";

    private PersistenceManagerFactory() {
    }

    public static PersistenceManager getPersistenceManager() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("The persistence manager is not available before the application context has started");
        }
        return context.getBean(PERSISTENCE_MANAGER_BEAN, PersistenceManager.class);
    }

    public static PersistenceManager getPersistenceManager(String targetClassName) {
        return getPersistenceManager();
    }
}
