/*
 * JPA entity behind the UtmSource interface that stores each marketing source in T_UTM_SOURCE.
 * Each row holds a required name, an indexed code matching the landing URL's utm_source value, and
 * an optional description. Getters and setters pass straight through to the fields.
 */
package io.lanrara.common.utm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * With JOINED inheritance, a subclass entity keeps its extra columns in its own table, joined to
 * this one by primary key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_UTM_SOURCE")
@Description(name = "UTM Source", comment = "Marketing sources (utm_source) customers arrive from")
public class UtmSourceImpl implements UtmSource {

    private static final long serialVersionUID = 1L;

    /**
     * setId is not part of the UtmSource interface, so only code that holds the entity class can
     * assign an id.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "UtmSource", columnName = "UTM_SOURCE_ID")
    protected Long id;

    /**
     * Declared NOT NULL, so saving a source without a name fails at the database.
     */
    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    /**
     * The code is indexed but not declared unique, so two sources can share one utm_source value.
     */
    @Column(name = "CODE")
    @IndexField
    @Description(name = "Code", comment = "utm_source value of the landing URL")
    protected String code;

    /**
     * Descriptions are limited to 1000 characters by the column length.
     */
    @Column(name = "DESCRIPTION", length = 1000)
    @Description(name = "Description")
    protected String description;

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
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(final String code) {
        this.code = code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }
}
