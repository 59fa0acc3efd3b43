/*
 * JPA entity for T_THEME_TEMPLATE_REPLACE, recording for one theme a template tag as it was
 * rewritten during upload (name) and as it was uploaded (value). This is the same pairing that
 * ThemeTemplateReplaceDTO keeps in memory, where restore puts each name back as its value.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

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
@Table(name = "T_THEME_TEMPLATE_REPLACE")
@Description(name = "Theme template replace", comment = "A template tag rewritten while uploading a theme (its asset url replaced): the tag as rewritten (name) and as uploaded (value).")
public class ThemeTemplateReplaceImpl implements ThemeTemplateReplace {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "ThemeTemplateReplace", columnName = "TEMPLATE_REPLACE_ID")
    protected Long id;

    /**
     * optional = false declares that each row belongs to a theme.
     */
    @ManyToOne(targetEntity = ThemeImpl.class, optional = false)
    @JoinColumn(name = "THEME_ID")
    @Description(name = "Theme")
    protected Theme theme;

    @Column(name = "NAME", nullable = false)
    @Text
    @Description(name = "Name", comment = "template tag as rewritten")
    protected String name;

    /**
     * value may be null here, but ThemeTemplateReplaceDTO.merge skips pairs with a null value, so
     * such a row would not take part in a restore.
     */
    @Column(name = "REPLACE_VALUE")
    @Text
    @Description(name = "Value", comment = "the tag as uploaded")
    protected String value;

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
