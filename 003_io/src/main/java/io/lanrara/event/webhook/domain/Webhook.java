package io.lanrara.event.webhook.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.util.Map;

/**
 * 이벤트가 일어나면 외부 URL 로 알려주는 웹훅
 */
public interface Webhook extends Historical, Serializable {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_WEBHOOK";

    String getName();

    void setName(String name);

    /**
     * 알려줄 URL
     */
    String getUrl();

    void setUrl(String url);

    /**
     * 웹훅을 일으키는 이벤트 (WebhookEndpointType 의 type)
     */
    String getWebhookEndpointType();

    void setWebhookEndpointType(String webhookEndpointType);

    /**
     * 요청에 서명할 때 쓰는 비밀 키
     */
    String getSecretKey();

    void setSecretKey(String secretKey);

    boolean isActive();

    void setActive(boolean active);

    /**
     * 이벤트 유형 별 규칙 필드의 키 -> 규칙
     */
    Map<String, String> getWebhookRuleXrefs();

    void setWebhookRuleXrefs(Map<String, String> webhookRuleXrefs);
}
