/*
 * Persists one rendered notification to one recipient together with its delivery record. The
 * channel is kept as a string column and converted through EnumTypeUtil, and the provider is a
 * many-to-one link to a NotificationProviderImpl row. NotifyServiceImpl fills the message fields
 * and saves the row as READY or FAILED; deliver then updates provider, status, attempt count,
 * error and send time and saves it again, and a stored row can be passed back to notify to try
 * once more.
 */
package io.lanrara.common.notification.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NOTIFICATION_QUEUE")
@Description(name = "Notification queue", comment = "Notifications as rendered, one per recipient, with their delivery")
public class NotificationQueueImpl implements NotificationQueue {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned when the row is first saved, which happens before any delivery attempt, so
     * deliver's failure log can name it.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "NotificationQueue", columnName = "QUEUE_ID")
    protected Long id;

    /**
     * The resolved channel: the message's, else the recipient's, else the template's; deliver also
     * uses it to find a replacement provider.
     */
    @Column(name = "NOTIFICATION_TYPE")
    @Description(name = "Channel", comment = "NotificationType type")
    protected String notificationType;

    @Column(name = "SITE_ID")
    @Description(name = "Site id")
    protected Long siteId;

    /**
     * Kept even when no template has that alias, so a FAILED row shows which alias was asked for.
     */
    @Column(name = "TEMPLATE_ALIAS")
    @Description(name = "Template alias")
    protected String templateAlias;

    @Column(name = "ENDPOINT_TYPE")
    @Description(name = "Event", comment = "the event the notification tells of")
    protected String endpointType;

    /**
     * May be null; deliver swaps in the channel's first active provider when it is null or
     * inactive and writes that back, so after delivery it shows the provider actually tried.
     */
    @ManyToOne(targetEntity = NotificationProviderImpl.class)
    @JoinColumn(name = "PROVIDER_ID")
    @Description(name = "Provider")
    protected NotificationProvider notificationProvider;

    @Column(name = "RECIPIENT_NAME")
    @Description(name = "Recipient name")
    protected String recipientName;

    /**
     * Never blank: notify skips recipients with a blank target without creating a row.
     */
    @Column(name = "RECIPIENT")
    @IndexField
    @Description(name = "Recipient", comment = "e-mail address or phone number")
    protected String recipient;

    @Column(name = "SUBJECT", length = 1000)
    @Description(name = "Subject")
    protected String subject;

    /**
     * A row with empty content is marked FAILED by the retry path without a delivery attempt.
     */
    @Column(name = "CONTENT")
    @Text
    @Description(name = "Content")
    protected String content;

    @Column(name = "STATUS")
    @IndexField
    @Description(name = "Status", comment = "READY, SENT or FAILED")
    protected String status;

    /**
     * deliver cuts sender error messages to 2000 characters to match this length, and clears the
     * field after a successful send.
     */
    @Column(name = "ERROR_MESSAGE", length = 2000)
    @Description(name = "Error")
    protected String errorMessage;

    /**
     * Starts at 0 and counts attempts, including those that fail for want of a provider or sender:
     * a row retried twice with no active provider ends at 2. deliver treats null as 0.
     */
    @Column(name = "SEND_COUNT")
    @Description(name = "Delivery attempts")
    protected Integer sendCount = 0;

    /**
     * Set to the server's local time only when a send succeeds.
     */
    @Column(name = "SENT_AT")
    @Description(name = "Sent at")
    protected LocalDateTime sentAt;

    /**
     * Not updatable, so later saves of the row leave the inserted value untouched.
     */
    @Column(name = "CREATED_AT", updatable = false)
    @Description(name = "Created at")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public NotificationType getNotificationType() {
        return EnumTypeUtil.getEnumType(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(final NotificationType notificationType) {
        this.notificationType = EnumTypeUtil.getType(notificationType);
    }

    @Override
    public Long getSiteId() {
        return siteId;
    }

    @Override
    public void setSiteId(final Long siteId) {
        this.siteId = siteId;
    }

    @Override
    public String getTemplateAlias() {
        return templateAlias;
    }

    @Override
    public void setTemplateAlias(final String templateAlias) {
        this.templateAlias = templateAlias;
    }

    @Override
    public String getEndpointType() {
        return endpointType;
    }

    @Override
    public void setEndpointType(final String endpointType) {
        this.endpointType = endpointType;
    }

    @Override
    public NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    @Override
    public void setNotificationProvider(final NotificationProvider notificationProvider) {
        this.notificationProvider = notificationProvider;
    }

    @Override
    public String getRecipientName() {
        return recipientName;
    }

    @Override
    public void setRecipientName(final String recipientName) {
        this.recipientName = recipientName;
    }

    @Override
    public String getRecipient() {
        return recipient;
    }

    @Override
    public void setRecipient(final String recipient) {
        this.recipient = recipient;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(final String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(final String status) {
        this.status = status;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public Integer getSendCount() {
        return sendCount;
    }

    @Override
    public void setSendCount(final Integer sendCount) {
        this.sendCount = sendCount;
    }

    @Override
    public LocalDateTime getSentAt() {
        return sentAt;
    }

    @Override
    public void setSentAt(final LocalDateTime sentAt) {
        this.sentAt = sentAt;
    }
}
