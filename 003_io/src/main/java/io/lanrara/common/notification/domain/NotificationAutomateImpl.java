/*
 * JPA entity for automatic notifications, stored in T_NOTIFICATION_AUTOMATE with JOINED
 * inheritance, so each subclass gets its own table joined on the key. Each row ties an event name
 * in endpointType to a required template and an active flag. The @Description texts become table
 * and column comments when the schema is generated.
 */
package io.lanrara.common.notification.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
@Table(name = "T_NOTIFICATION_AUTOMATE")
@Description(name = "Automatic notification", comment = "Notifications sent when an event happens")
public class NotificationAutomateImpl implements NotificationAutomate {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "NotificationAutomate", columnName = "AUTOMATE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    @Column(name = "ENDPOINT_TYPE", nullable = false)
    @IndexField
    @Description(name = "Event", comment = "WebhookEndpointType type that triggers the notification")
    protected String endpointType;

    /**
     * targetEntity names the concrete class because the field is typed by the interface. optional
     * = false makes the template required.
     */
    @ManyToOne(targetEntity = NotificationTemplateImpl.class, optional = false)
    @JoinColumn(name = "TEMPLATE_ID")
    @Description(name = "Template")
    protected NotificationTemplate notificationTemplate;

    /**
     * Defaults to true, so a new automation is active until setActive(false) is called.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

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
    public String getEndpointType() {
        return endpointType;
    }

    @Override
    public void setEndpointType(final String endpointType) {
        this.endpointType = endpointType;
    }

    @Override
    public NotificationTemplate getNotificationTemplate() {
        return notificationTemplate;
    }

    @Override
    public void setNotificationTemplate(final NotificationTemplate notificationTemplate) {
        this.notificationTemplate = notificationTemplate;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
