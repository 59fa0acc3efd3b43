/*
 * Persists a delivery service with its settings: a required name, a provider type stored as a
 * string and exposed as NotificationProviderType, an active flag, a priority and a key-value
 * attribute map kept in a side table. The channel is not stored but derived from the provider
 * type, so changing the type moves the provider to another channel. NotificationServiceImpl picks
 * among active rows by that derived channel and by priority, and NotifyServiceImpl passes the
 * chosen entity to a sender.
 */
package io.lanrara.common.notification.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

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
import org.dalnovan.common.presentation.AdminPresentationMap;

/**
 * JOINED inheritance puts any subclass's own columns in a separate table joined to
 * T_NOTIFICATION_PROVIDER on the id.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_NOTIFICATION_PROVIDER")
@Description(name = "Notification provider", comment = "Services notifications are delivered through, with their settings")
public class NotificationProviderImpl implements NotificationProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Breaks ties after priority when active providers are ordered, so among equal priorities the
     * lower id goes first.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "NotificationProvider", columnName = "PROVIDER_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    @Column(name = "PROVIDER_TYPE")
    @IndexField
    @Description(name = "Provider type", comment = "NotificationProviderType type")
    protected String notificationProviderType;

    /**
     * Starts false, so a new provider is never chosen until switched on; deliver also replaces a
     * row's provider once it has been switched off.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = false;

    /**
     * May be null; an unset priority sorts after every set one, e.g. priorities 1, null, 3 are
     * tried as 1, 3, null.
     */
    @Column(name = "PRIORITY")
    @Description(name = "Priority", comment = "lower goes first among the active providers of a channel")
    protected Integer priority;

    /**
     * Loaded eagerly with the provider, so a sender can read the settings after the loading
     * transaction has ended; each entry is one row of the attribute table keyed by PROVIDER_ID.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "T_NOTIFICATION_PROVIDER_ATTR", joinColumns = @JoinColumn(name = "PROVIDER_ID"))
    @MapKeyColumn(name = "ATTR_KEY")
    @Column(name = "ATTR_VALUE", length = 2000)
    @Description(name = "Attributes", comment = "provider settings by name")
    @AdminPresentationMap(keys = {"host", "port", "fromAddress", "url", "apiKey", "senderNumber"})
    protected Map<String, String> notificationProviderAttrs = new HashMap<>();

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
    public NotificationProviderType getNotificationProviderType() {
        return EnumTypeUtil.getEnumType(NotificationProviderType.class, notificationProviderType);
    }

    @Override
    public void setNotificationProviderType(final NotificationProviderType notificationProviderType) {
        this.notificationProviderType = EnumTypeUtil.getType(notificationProviderType);
    }

    @Override
    public NotificationType getNotificationType() {
        // A provider without a type has no channel here rather than raising an error.
        NotificationProviderType type = getNotificationProviderType();
        return type == null ? null : type.getNotificationType();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public Map<String, String> getNotificationProviderAttrs() {
        // Returns the entity's own map, so changes to it are changes to the provider's stored
        // settings; NotificationServiceImpl hands out a copy instead.
        return notificationProviderAttrs;
    }

    @Override
    public void setNotificationProviderAttrs(final Map<String, String> notificationProviderAttrs) {
        this.notificationProviderAttrs = notificationProviderAttrs;
    }
}
