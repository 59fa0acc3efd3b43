/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * Registers every bean annotated with {@link RegisterExtensionHandler} with the manager bean the annotation names.
 */
@Component
public class RegisterExtensionHandlerPostProcessor implements BeanPostProcessor, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        RegisterExtensionHandler registration = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), RegisterExtensionHandler.class);
        if (registration == null) {
            return bean;
        }
        if (!(bean instanceof ExtensionHandler)) {
            throw new IllegalStateException("Bean '" + beanName + "' is annotated with @RegisterExtensionHandler but is not an ExtensionHandler");
        }
        ExtensionManager manager = beanFactory.getBean(registration.manager(), ExtensionManager.class);
        manager.registerHandler((ExtensionHandler) bean, registration.priority());
        return bean;
    }
}
