/*
 * JPA entity for one row of T_THEME_MEDIA_REPLACE, pairing an uploaded asset url (name) with the
 * asset's path inside the uploaded archive (value) and tying the pair to one theme. The accessors
 * read and write the fields directly, with no checks or conversion.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * With JOINED inheritance, a subclass entity keeps its extra columns in its own table joined on
 * the id, so this table holds only the columns declared here.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_THEME_MEDIA_REPLACE")
@Description(name = "Theme media replace", comment = "An uploaded asset of a theme: its url (name) and its path in the uploaded archive (value).")
public class ThemeMediaReplaceImpl implements ThemeMediaReplace {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "ThemeMediaReplace", columnName = "MEDIA_REPLACE_ID")
    protected Long id;

    /**
     * optional = false declares that every row belongs to a theme, so set the theme before the
     * entity is saved.
     */
    @ManyToOne(targetEntity = ThemeImpl.class, optional = false)
    @JoinColumn(name = "THEME_ID")
    @Description(name = "Theme")
    protected Theme theme;

    /**
     * The url is required and limited to 1000 characters, while the archive path in value may be
     * null.
     */
    @Column(name = "NAME", nullable = false, length = 1000)
    @Description(name = "Name", comment = "uploaded asset url")
    protected String name;

    @Column(name = "REPLACE_VALUE", length = 1000)
    @Description(name = "Value", comment = "path of the asset in the uploaded archive")
    protected String value;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * setId is not part of ThemeMediaReplace, so code that holds only the interface type cannot
     * change the id.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(final Theme theme) {
        this.theme = theme;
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
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }
}
