package io.lanrara.core.webhook.event;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;

/**
 * 웹훅을 일으키는 이벤트. {@code WebhookCoreEvent.event(type, target).addEntity(name, value).raise()} 로 알린다.
 * 알리면 {@link WebhookCoreEventListener} 가 그 이벤트의 사용중인 웹훅들에 보낸다.
 */
public class WebhookCoreEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    protected final WebhookEndpointType endpointType;
    protected final Map<String, Object> entities = new LinkedHashMap<>();

    /**
     * @param target 이벤트의 대상 (예: 문의한 고객)
     */
    protected WebhookCoreEvent(WebhookEndpointType endpointType, Object target) {
        super(target == null ? endpointType : target);
        this.endpointType = endpointType;
    }

    public static WebhookCoreEvent event(WebhookEndpointType endpointType, Object target) {
        return new WebhookCoreEvent(endpointType, target);
    }

    /**
     * 웹훅 내용에 담을 값
     */
    public WebhookCoreEvent addEntity(String name, Object value) {
        entities.put(name, value);
        return this;
    }

    /**
     * 이벤트를 알린다. 실행중인 Spring 컨텍스트가 없으면 아무 것도 하지 않는다.
     *
     * @return 알렸는지
     */
    public boolean raise() {
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (context == null || endpointType == null) {
            return false;
        }
        context.publishEvent(this);
        return true;
    }

    public WebhookEndpointType getEndpointType() {
        return endpointType;
    }

    public Map<String, Object> getEntities() {
        return Collections.unmodifiableMap(entities);
    }
}
