package io.lanrara.common.webhook.event.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * The event that raises a webhook. Each module declares its events as a subclass (e.g. an inquiry reply);
 * every constant of every subclass is listed in {@link #CHILD_TYPES}. The rule fields of an event are the
 * {@code RuleIdentifierType} types a webhook of that event can be filtered on.
 */
public class WebhookEndpointType extends EnumType<WebhookEndpointType> {

    private static final long serialVersionUID = 1L;

    /**
     * The package searched for subclasses, so that their constants are listed before anyone asks for them.
     */
    protected static final String SCAN_PACKAGE = "io.lanrara";

    /**
     * Every event type (constants of all subclasses), in creation order.
     */
    public static final List<EnumType<? extends WebhookEndpointType>> CHILD_TYPES = Collections.synchronizedList(new ArrayList<>());

    static {
        loadChildTypes();
    }

    private final String[] ruleFields;

    public WebhookEndpointType(int order, String type, String friendlyType) {
        this(order, type, friendlyType, null, null);
    }

    public WebhookEndpointType(int order, String type, String friendlyType, String description, String translateKey) {
        this(order, type, friendlyType, description, translateKey, new String[0]);
    }

    public WebhookEndpointType(int order, String type, String friendlyType, String description, String translateKey, String... ruleFields) {
        super(order, type, friendlyType, description, translateKey);
        this.ruleFields = ruleFields == null ? new String[0] : ruleFields;
        if (type != null) {
            CHILD_TYPES.add(this);
        }
    }

    @Override
    protected String getPrefix() {
        return "global.type.webhook.endpoint.type.";
    }

    /**
     * @return the RuleIdentifierType types whose rules a webhook of this event may carry
     */
    public String[] getRuleFields() {
        return ArrayUtils.clone(ruleFields);
    }

    /**
     * @return the event type of that type value, of whichever subclass, or null
     */
    public static WebhookEndpointType getWebhookEndpointType(String type) {
        if (StringUtils.isBlank(type)) {
            return null;
        }
        synchronized (CHILD_TYPES) {
            for (EnumType<? extends WebhookEndpointType> childType : CHILD_TYPES) {
                if (type.equals(childType.getType())) {
                    return (WebhookEndpointType) childType;
                }
            }
        }
        return null;
    }

    /**
     * Initializes every subclass found under {@link #SCAN_PACKAGE}, which creates (and lists) its constants.
     */
    private static void loadChildTypes() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isIndependent();
            }
        };
        scanner.addIncludeFilter(new AssignableTypeFilter(WebhookEndpointType.class));
        ClassLoader classLoader = ClassUtils.getDefaultClassLoader();
        try {
            for (BeanDefinition candidate : scanner.findCandidateComponents(SCAN_PACKAGE)) {
                if (WebhookEndpointType.class.getName().equals(candidate.getBeanClassName())) {
                    continue;
                }
                try {
                    Class.forName(candidate.getBeanClassName(), true, classLoader);
                } catch (ClassNotFoundException | LinkageError e) {
                    // a subclass that can not be loaded has no constants to list
                }
            }
        } catch (RuntimeException e) {
            // no readable class path: only the subclasses initialized by their users are listed
        }
    }
}
