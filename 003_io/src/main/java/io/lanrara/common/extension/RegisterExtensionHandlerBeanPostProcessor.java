/*
 * After each bean is initialised, looks for the registration annotation on the bean's target
 * class. If it is found, fetches the manager bean named in the annotation from the bean factory
 * and registers the bean as a handler with the annotation's priority. Beans without the annotation
 * pass through unchanged, and the same instance is always returned.
 */
package io.lanrara.common.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * {@link RegisterExtensionHandler} 가 붙은 bean 을 그 manager bean 에 등록한다.
 */
@Component
public class RegisterExtensionHandlerBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // The annotation is looked up on the class behind any AOP proxy, so a proxied bean is
        // still found even though the proxy class itself lacks the annotation.
        RegisterExtensionHandler registration = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), RegisterExtensionHandler.class);
        if (registration == null) {
            return bean;
        }
        // The type test is made on the bean object as given, which may be a proxy. If that object
        // does not expose ExtensionHandler, context startup fails here.
        if (!(bean instanceof ExtensionHandler)) {
            throw new IllegalStateException("Bean '" + beanName + "' is annotated with @RegisterExtensionHandler but is not an ExtensionHandler");
        }
        // The lookup requires a bean of that name and type, so a misspelt manager name stops
        // startup instead of silently skipping registration.
        ExtensionManager manager = beanFactory.getBean(registration.manager(), ExtensionManager.class);
        manager.registerHandler((ExtensionHandler) bean, registration.priority());
        return bean;
    }
}
