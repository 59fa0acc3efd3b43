/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Gives the static helpers of the stand-in (messages, settings, entity metadata) the running Spring context.
 */
@Component
public class ApplicationContextHolder implements ApplicationContextAware {

    private static volatile ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * @return the running context, or null before it has created this holder
     */
    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static Environment getEnvironment() {
        ApplicationContext current = context;
        return current == null ? null : current.getEnvironment();
    }
}
