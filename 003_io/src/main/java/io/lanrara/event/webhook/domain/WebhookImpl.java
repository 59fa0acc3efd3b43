/*
 * Maps a webhook to a JPA entity in T_WEBHOOK using joined inheritance. The entity holds a target
 * URL, an endpoint type string, an optional signing key, an active flag and a map from rule key to
 * match condition, and the map is stored in T_WEBHOOK_RULE keyed by WEBHOOK_ID. The fields are
 * plain state behind getter and setter pairs with no checks. WebhookServiceImpl loads one through
 * the entity manager and copies every field except createdAt into a detached instance.
 */
package io.lanrara.event.webhook.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_WEBHOOK")
@Description(name = "웹훅", comment = "이벤트가 일어나면 외부 URL 로 알려주는 웹훅")
public class WebhookImpl implements Webhook {

    private static final long serialVersionUID = 1L;

    /**
     * The IdGenerator named Webhook supplies the id. The public setId lets WebhookServiceImpl give
     * a detached copy the stored id.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Webhook", columnName = "WEBHOOK_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "URL", nullable = false, length = 1000)
    @Description(name = "URL", comment = "이벤트를 알려줄 URL")
    protected String url;

    /**
     * Kept as a plain string, so any type name is accepted here without being checked against a
     * type list.
     */
    @Column(name = "ENDPOINT_TYPE", nullable = false)
    @Description(name = "이벤트 유형", comment = "WebhookEndpointType 의 type")
    protected String webhookEndpointType;

    /**
     * Unlike name, url and endpoint type, this column is nullable, so a webhook may exist without
     * a key.
     */
    @Column(name = "SECRET_KEY")
    @Description(name = "비밀 키", comment = "요청에 서명할 때 쓰는 키")
    protected String secretKey;

    /**
     * A freshly built instance starts out active. WebhookServiceImpl.clone takes an inactive
     * webhook out of its registry instead of copying it.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * Fetched eagerly, so the rules load with the webhook rather than on first access. Each entry
     * is one row: RULE_KEY holds the key and MATCH_RULE holds a condition of up to 4000
     * characters.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "T_WEBHOOK_RULE", joinColumns = @JoinColumn(name = "WEBHOOK_ID"))
    @MapKeyColumn(name = "RULE_KEY")
    @Column(name = "MATCH_RULE", length = 4000)
    @Description(name = "규칙", comment = "이벤트 유형의 규칙 필드 별 조건")
    protected Map<String, String> webhookRuleXrefs = new HashMap<>();

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String getWebhookEndpointType() {
        return webhookEndpointType;
    }

    @Override
    public void setWebhookEndpointType(final String webhookEndpointType) {
        this.webhookEndpointType = webhookEndpointType;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Returns the live map, so changes through it alter this entity's collection. clone copies it
     * into a new HashMap so that its registered copy does not share this map.
     */
    @Override
    public Map<String, String> getWebhookRuleXrefs() {
        return webhookRuleXrefs;
    }

    /**
     * Stores the given reference as it is, null included, without copying it.
     */
    @Override
    public void setWebhookRuleXrefs(final Map<String, String> webhookRuleXrefs) {
        this.webhookRuleXrefs = webhookRuleXrefs;
    }
}
