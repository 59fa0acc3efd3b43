/*
 * JPA entity that stores one admin-maintained message per locale and key in T_MESSAGE_PROPERTY,
 * with JOINED inheritance so that subclasses keep their own tables. At boot,
 * PlatformSessionFactoryBuilderFactory reads its Description, IdGenerator and IndexField
 * annotations. From them it sets table and column comments, a table-based id generator and an
 * index over key and locale.
 */
package io.lanrara.common.i18n.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_MESSAGE_PROPERTY")
@Description(name = "Message property", comment = "Messages maintained from the admin, by locale and key")
public class MessagePropertyImpl implements MessageProperty {

    private static final long serialVersionUID = 1L;

    /**
     * The id comes from the MessageProperty segment of the id generator table, and its column is
     * renamed to MESSAGE_PROPERTY_ID. This happens only while the id has no other generation
     * strategy, because applyIdGenerator leaves any non-assigned id alone.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "MessageProperty", columnName = "MESSAGE_PROPERTY_ID")
    protected Long id;

    /**
     * Because the index names MESSAGE_KEY and LOCALE_CODE explicitly, it is built from those table
     * columns in that order rather than from this field's column alone. If either name is missing
     * from the table, the index is skipped with a warning.
     */
    @Column(name = "LOCALE_CODE", nullable = false)
    @IndexField(columnNames = {"MESSAGE_KEY", "LOCALE_CODE"})
    @Description(name = "Locale")
    protected String localeCode;

    @Column(name = "MESSAGE_KEY", nullable = false, length = 500)
    @Description(name = "Key")
    protected String messageKey;

    /**
     * The value may be null and holds up to 4000 characters, while the key is limited to 500 and
     * both key and locale are required.
     */
    @Column(name = "MESSAGE_VALUE", length = 4000)
    @Description(name = "Message")
    protected String messageValue;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getLocaleCode() {
        return localeCode;
    }

    @Override
    public void setLocaleCode(final String localeCode) {
        this.localeCode = localeCode;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public void setMessageKey(final String messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String getMessageValue() {
        return messageValue;
    }

    @Override
    public void setMessageValue(final String messageValue) {
        this.messageValue = messageValue;
    }
}
