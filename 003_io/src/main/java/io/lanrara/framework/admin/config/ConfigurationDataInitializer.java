/*
 * Seeds the system's master data once Spring reports the application ready. The default entity
 * manager factory supplies a map of entity manager configurations. For each configuration, the
 * admin module register service initializes data inside a transaction run on that configuration's
 * own transaction manager. Outside production mode only the first entry in the map's key order is
 * processed; in production mode every entry is.
 */
package io.lanrara.framework.admin.config;

import io.lanrara.common.jpa.DefaultEntityManagerFactory;
import io.lanrara.openadmin.server.security.service.AdminModuleRegisterService;

import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.dalnovan.common.util.StreamCapableTransactionalOperationAdapter;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Class que se encarga de inicializar los Datos Maestros del sistema una vez que la aplicacion esta lista.
 * <p>
 */
@Component
public class ConfigurationDataInitializer implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationDataInitializer.class);

    @Resource(name = "rcmDefaultEntityManagerFactory")
    protected DefaultEntityManagerFactory defaultEntityManagerFactory;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Autowired
    protected AdminModuleRegisterService adminModuleRegisterService;

    /**
     * Defaults to false when the property is absent, which limits initialization to a single
     * entity manager.
     */
    @Value("${platform.config.common.initialize.productionmode:false}")
    protected boolean productionMode = false;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {

        Map<String, Map<String, Object>> defaultTargetModeMap = defaultEntityManagerFactory.getDefaultTargetModeMap();
        // Set initial data for all entity managers. One at a time
        for (String targetMode : defaultTargetModeMap.keySet()) {
            final Map<String, Object> managerMap = defaultTargetModeMap.get(targetMode);
            // The transaction manager is taken from the same map entry as the entity manager, so
            // the writes inside execute commit against that same configuration.
            PlatformTransactionManager txManager = (PlatformTransactionManager) managerMap.get(DefaultEntityManagerFactory.TRANSACTION_MANAGER_KEY);

            // Failures in execute surface as RuntimeException, so an error in one configuration
            // leaves the listener and stops the loop before later configurations run.
            transUtil.runTransactionalOperation(new StreamCapableTransactionalOperationAdapter() {
                @Override
                public void execute() throws Throwable {
                    EntityManager em = (EntityManager) managerMap.get(DefaultEntityManagerFactory.ENTITY_MANAGER_KEY);
                    // The service receives both the JPA EntityManager and the Hibernate Session
                    // unwrapped from it.
                    Session hibernateSession = em.unwrap(Session.class);

                    adminModuleRegisterService.initializeData(em, hibernateSession);
                }
            }, RuntimeException.class, txManager);

            // Which entry counts as first depends on the key iteration order of the map returned
            // by the factory.
            if (!productionMode) {
                //if it's developing server only need to change data in first dataSource
                break;
            }
        }
    }


}
