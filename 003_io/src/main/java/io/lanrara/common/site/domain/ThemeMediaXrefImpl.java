/*
 * JPA entity for T_THEME_MEDIA that links a theme to one Media under a string key, so a theme can
 * reach its assets by key. The accessors only read and write the fields.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_THEME_MEDIA")
@Description(name = "Theme media", comment = "Media (assets) of the themes, by key")
public class ThemeMediaXrefImpl implements ThemeMediaXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "ThemeMediaXref", columnName = "THEME_MEDIA_ID")
    protected Long id;

    /**
     * optional = false declares that each link has a theme, so set the theme before saving.
     */
    @ManyToOne(targetEntity = ThemeImpl.class, optional = false)
    @JoinColumn(name = "THEME_ID")
    @Description(name = "Theme")
    protected Theme theme;

    /**
     * The key must not be null, but no uniqueness per theme is declared here, so this mapping does
     * not stop two links of one theme from sharing a key.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @Description(name = "Key")
    protected String key;

    /**
     * CascadeType.ALL carries persist, merge and remove from this link on to the Media. Because
     * the relation is many-to-one, removing one link also removes a media row that other links may
     * point to.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "MEDIA_ID")
    @Description(name = "Media")
    protected Media media;

    @Override
    public Long getId() {
        return id;
    }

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
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public void setMedia(final Media media) {
        this.media = media;
    }
}
