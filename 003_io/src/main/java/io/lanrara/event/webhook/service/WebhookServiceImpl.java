/*
 * Keeps an in-memory registry of detached webhook copies in step with the stored webhook of one
 * id. clone loads the entity in a read-only transaction and drops the registry entry when the
 * webhook is missing (then it throws) or inactive (then it returns null). Otherwise it stores a
 * fresh copy under the id, overwriting any older one, and returns that copy.
 */
package io.lanrara.event.webhook.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.event.webhook.domain.Webhook;
import io.lanrara.event.webhook.domain.WebhookImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmWebhookService")
public class WebhookServiceImpl implements WebhookService {

    /**
     * 이벤트 발송에 쓰는 웹훅 복사본 (id -> 복사본). 영속성 컨텍스트와 떨어져 있어 어느 스레드에서나 읽을 수 있다.
     */
    protected static final Map<Long, Webhook> CLONED_WEBHOOKS = new ConcurrentHashMap<>();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Webhook clone(Long webhookId) {
        if (webhookId == null) {
            throw new IllegalArgumentException("webhook id is required");
        }
        Webhook webhook = em.find(WebhookImpl.class, webhookId);
        // The entry is removed before throwing, so a deleted webhook does not linger in the
        // registry.
        if (webhook == null) {
            CLONED_WEBHOOKS.remove(webhookId);
            throw new IllegalArgumentException("Webhook(" + webhookId + ") does not exist");
        }
        if (!webhook.isActive()) {
            CLONED_WEBHOOKS.remove(webhookId);
            return null;
        }

        // Fields are copied one by one. active is set to true because inactive webhooks already
        // returned above, and the rules go into a new HashMap so the copy shares no map with the
        // entity.
        WebhookImpl copy = new WebhookImpl();
        copy.setId(webhook.getId());
        copy.setName(webhook.getName());
        copy.setUrl(webhook.getUrl());
        copy.setWebhookEndpointType(webhook.getWebhookEndpointType());
        copy.setSecretKey(webhook.getSecretKey());
        copy.setActive(true);
        copy.setWebhookRuleXrefs(new HashMap<>(webhook.getWebhookRuleXrefs()));
        CLONED_WEBHOOKS.put(webhookId, copy);
        return copy;
    }
}
