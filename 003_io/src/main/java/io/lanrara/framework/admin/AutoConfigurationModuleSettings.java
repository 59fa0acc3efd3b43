/*
 * Spring bean post-processor with order 0 that is handed the application context through the
 * ApplicationContextAware callback and receives an injected admin navigation service. It defines
 * neither post-processing method itself, so beans pass through whatever the BeanPostProcessor
 * interface supplies.
 */
package io.lanrara.framework.admin;

import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;

/**
 * 관리자시스템 자동설정
 */
public class AutoConfigurationModuleSettings implements BeanPostProcessor, ApplicationContextAware, Ordered {

    @Autowired
    protected AdminNavigationService adminNavigationService;

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public int getOrder() {
        // Zero puts this processor at a fixed point among ordered post-processors, where lower
        // values run first.
        return 0;
    }
}
