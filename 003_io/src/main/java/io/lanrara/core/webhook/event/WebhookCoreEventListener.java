/*
 * Sends each raised webhook event to every active webhook registered for its endpoint type.
 * onWebhookCoreEvent reads the matching webhooks, builds one JSON body and gives each URL to send
 * as a separate asynchronous task. send signs the body when a key exists and logs every failure
 * instead of throwing, so one failing endpoint does not affect the caller or the other endpoints.
 */
package io.lanrara.core.webhook.event;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.event.webhook.domain.Webhook;
import io.lanrara.event.webhook.domain.WebhookImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * 웹훅 이벤트를 그 이벤트의 사용중인 웹훅 URL 들에 JSON 으로 보낸다 (트랜잭션이 끝난 뒤, 따로 도는 스레드에서).
 * 본문: {"event": 이벤트 type, "raisedAt": 일시, "entities": {...}}. 웹훅에 비밀 키가 있으면 본문의 HMAC-SHA256 을
 * X-Webhook-Signature 헤더에 담는다. 실패는 기록만 한다.
 */
@Component("rcmWebhookCoreEventListener")
public class WebhookCoreEventListener {

    private static final Logger log = LoggerFactory.getLogger(WebhookCoreEventListener.class);

    /**
     * Applies to both connecting and reading, so a silent endpoint is dropped instead of holding
     * its task indefinitely.
     */
    protected static final int TIMEOUT_MILLIS = 5000;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * With timestamps disabled, java.time values are written as ISO-8601 text. Disabling
     * FAIL_ON_EMPTY_BEANS lets entities that have no readable properties become {} instead of
     * failing the whole body.
     */
    protected final ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /**
     * AFTER_COMMIT keeps rolled-back changes from being announced, and fallbackExecution still
     * handles events raised outside any transaction.
     */
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMMIT, fallbackExecution = true)
    public void onWebhookCoreEvent(WebhookCoreEvent event) {
        // An empty result, including the one returned after a failed query, ends handling before
        // any JSON is built.
        List<Webhook> webhooks = findWebhooks(event.getEndpointType().getType());
        if (webhooks.isEmpty()) {
            return;
        }
        String body;
        try {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("event", event.getEndpointType().getType());
            payload.put("raisedAt", LocalDateTime.now());
            payload.put("entities", event.getEntities());
            // The body is written once, and the same string, and so the same signature input, goes
            // to every webhook.
            body = objectMapper.writeValueAsString(payload);
        } catch (Exception e) {
            log.warn("Webhook event {} could not be written as JSON: {}", event.getEndpointType().getType(), e.getMessage());
            return;
        }
        for (Webhook webhook : webhooks) {
            // Only strings are handed to the async task, never the Webhook entity. runAsync
            // without an executor runs on the common fork-join pool, and the future is dropped, so
            // outcomes appear only in the log.
            String url = webhook.getUrl();
            String secretKey = webhook.getSecretKey();
            CompletableFuture.runAsync(() -> send(url, secretKey, body));
        }
    }

    /**
     * A query failure yields an empty list, so a database problem only skips delivery of this
     * event.
     */
    protected List<Webhook> findWebhooks(String endpointType) {
        try {
            return em.createQuery("select w from " + WebhookImpl.class.getName()
                            + " w where w.active = true and w.webhookEndpointType = :endpointType", Webhook.class)
                    .setParameter("endpointType", endpointType)
                    .getResultList();
        } catch (RuntimeException e) {
            log.warn("Webhooks of {} could not be read: {}", endpointType, e.getMessage());
            return new ArrayList<>();
        }
    }

    protected void send(String url, String secretKey, String body) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            // The bytes are encoded once, so the signature covers exactly what is written to the
            // stream.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The header holds the lowercase hex HMAC-SHA256 of the body bytes, keyed by the
            // secret's UTF-8 bytes. When there is no key, the header is left out.
            if (StringUtils.isNotBlank(secretKey)) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                connection.setRequestProperty("X-Webhook-Signature", Hex.encodeHexString(mac.doFinal(bytes)));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // Reading the response code completes the exchange; a status outside 200..299 is
            // logged and not retried.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                log.warn("Webhook {} answered {}", url, status);
            }
        } catch (Exception e) {
            log.warn("Webhook {} could not be sent: {}", url, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
