package io.lanrara.common.jpa;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * 대상 데이터 셋(target mode) 별 EntityManager 와 TransactionManager. 이 프로그램은 영속성 유닛 "rcm" 하나만 쓴다.
 */
@Component("rcmDefaultEntityManagerFactory")
public class DefaultEntityManagerFactory {

    public static final String ENTITY_MANAGER_KEY = "entityManager";

    public static final String TRANSACTION_MANAGER_KEY = "transactionManager";

    public static final String DEFAULT_TARGET_MODE = "default";

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * target mode 를 키로, {@link #ENTITY_MANAGER_KEY} → EntityManager, {@link #TRANSACTION_MANAGER_KEY} → PlatformTransactionManager 맵
     */
    public Map<String, Map<String, Object>> getDefaultTargetModeMap() {
        Map<String, Object> managers = new HashMap<>();
        managers.put(ENTITY_MANAGER_KEY, em);
        managers.put(TRANSACTION_MANAGER_KEY, transactionManager);
        return Collections.singletonMap(DEFAULT_TARGET_MODE, Collections.unmodifiableMap(managers));
    }
}
