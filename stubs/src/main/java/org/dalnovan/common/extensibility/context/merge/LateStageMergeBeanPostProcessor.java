/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extensibility.context.merge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

/**
 * Merges the collection bean named by the source ref into the collection bean named by the target ref when the
 * target is created: list elements are inserted at the position (appended when the position is past the end),
 * set elements added, map entries put. Missing beans leave the target as it is.
 */
public class LateStageMergeBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware, Ordered {

    protected BeanFactory beanFactory;
    protected String sourceRef;
    protected String targetRef;
    protected int position = Integer.MAX_VALUE;
    protected int order = Ordered.LOWEST_PRECEDENCE;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if (targetRef == null || !targetRef.equals(beanName) || sourceRef == null || beanFactory == null
                || !beanFactory.containsBean(sourceRef)) {
            return bean;
        }
        Object source = beanFactory.getBean(sourceRef);
        if (bean instanceof List && source instanceof Collection) {
            List target = (List) bean;
            List additions = new ArrayList((Collection) source);
            additions.removeAll(target);
            int index = Math.max(0, Math.min(position, target.size()));
            target.addAll(index, additions);
        } else if (bean instanceof Collection && source instanceof Collection) {
            ((Collection) bean).addAll((Collection) source);
        } else if (bean instanceof Map && source instanceof Map) {
            ((Map) bean).putAll((Map) source);
        }
        return bean;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    public void setTargetRef(String targetRef) {
        this.targetRef = targetRef;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
