/*
 * Initializes admin module data once the Spring Boot application is ready, looping over the
 * persistence service's default target modes. For each mode, that mode's settings map picks both a
 * transaction manager and an entity manager. The register service's initializeData then runs
 * inside that mode's transaction.
 */
package io.lanrara.framework.admin.config;

import io.lanrara.openadmin.server.security.service.AdminModuleRegisterService;

import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.service.PersistenceService;
import org.dalnovan.common.util.StreamCapableTransactionalOperationAdapter;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * <pre>
 * 애플리케이션 기동 완료 시 관리자 모듈 데이터 초기화를 담당한다.
 * productionmode 가 아니면 첫 번째 대상 모드에 대해서만 수행한다.
 * </pre>
 */
@Component
public class ConfigurationDataInitializer implements ApplicationListener<ApplicationReadyEvent> {

    private static final Log LOG = LogFactory.getLog(ConfigurationDataInitializer.class);
    
    @Resource(name = "blPersistenceService")
    protected PersistenceService persistenceService;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Autowired
    protected AdminModuleRegisterService adminModuleRegisterService;

    /**
     * Falls back to false when the property is absent, so by default only one mode is initialized.
     */
    @Value("${platform.config.common.initialize.productionmode:false}")
    protected boolean productionMode = false;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        // Each value is the settings map for its mode and is passed to both getTransactionManager
        // and getEntityManager.
        Map<String, Map<String, Object>> defaultTargetModeMap = persistenceService.getDefaultTargetModeMap();
        for (String targetMode : defaultTargetModeMap.keySet()) {
            // Declared final so the anonymous operation below can capture it.
            final Map<String, Object> managerMap = defaultTargetModeMap.get(targetMode);
            PlatformTransactionManager txManager = persistenceService.getTransactionManager(managerMap);
            // Each mode runs in a separate transaction under its own manager, not one shared
            // transaction.
            this.transUtil.runTransactionalOperation(
                    new StreamCapableTransactionalOperationAdapter() {
                        @Override
                        public void execute() throws Throwable {
                            EntityManager em = persistenceService.getEntityManager(managerMap);
                            // unwrap returns the Hibernate Session behind the JPA entity manager,
                            // so initializeData receives both APIs over the same persistence
                            // context.
                            Session hibernateSession = (Session) em.unwrap(Session.class);
                            adminModuleRegisterService.initializeData(em, hibernateSession);
                        }
                    }, RuntimeException.class, txManager);

            // Example: for modes A, B and C with productionMode false, only the key the map
            // iterates first is initialized, and that order depends on the map implementation;
            // with true, all three run in turn.
            if (!productionMode) {
                return;
            }
        }
    }
    
}
