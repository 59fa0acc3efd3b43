package io.lanrara.event.webhook.service;

import io.lanrara.event.webhook.domain.Webhook;

public interface WebhookService {

    /**
     * 저장된 웹훅의 복사본을 이벤트 발송에 쓰는 등록부에 반영한다.
     * 사용하는 웹훅이면 등록(덮어쓰기)하고, 사용하지 않는 웹훅이면 등록부에서 뺀다.
     *
     * @return 등록된 복사본. 사용하지 않는 웹훅이면 null
     * @throws IllegalArgumentException 웹훅이 없을 때
     */
    Webhook clone(Long webhookId);
}
