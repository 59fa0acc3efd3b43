/*
 * JPA entity for T_THEME_TEMPLATE: one template file of a theme, with its path, display name,
 * source and file type. The file type is kept as a plain string column and converted through
 * EnumTypeUtil on every get and set, so the row stores the raw code while callers see a
 * TemplateFileType. ThemeServiceImpl.updateTheme creates these rows and finds them by
 * templatePath, and ThemeTemplateDTO copies them for upload and archive.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.sitemap.service.type.TemplateFileType;
import io.lanrara.common.util.EnumTypeUtil;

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
@Table(name = "T_THEME_TEMPLATE")
@Description(name = "Theme template", comment = "Template files of the themes")
public class ThemeTemplateImpl implements ThemeTemplate {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "ThemeTemplate", columnName = "THEME_TEMPLATE_ID")
    protected Long id;

    /**
     * optional = false declares that every template has a theme, and updateTheme sets it before
     * adding a new template to the theme's list.
     */
    @ManyToOne(targetEntity = ThemeImpl.class, optional = false)
    @JoinColumn(name = "THEME_ID")
    @Description(name = "Theme")
    protected Theme theme;

    @Column(name = "NAME")
    @Description(name = "Name")
    protected String name;

    /**
     * templatePath is the key that ThemeServiceImpl.findTemplate matches on and that ThemeDTO maps
     * templates by, so it must be set and is limited to 500 characters.
     */
    @Column(name = "TEMPLATE_PATH", nullable = false, length = 500)
    @IndexField
    @Description(name = "Template path", comment = "path of the file in the theme, without extension")
    protected String templatePath;

    @Column(name = "SOURCE_CODE")
    @Text
    @Description(name = "Source")
    protected String sourceCode;

    /**
     * This field holds the file type's code string rather than the enum, and the two file-type
     * accessors below translate between the two forms.
     */
    @Column(name = "FILE_TYPE")
    @Description(name = "File type", comment = "TemplateFileType type")
    protected String templateFileType;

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
    public String getTemplatePath() {
        return templatePath;
    }

    @Override
    public void setTemplatePath(final String templatePath) {
        this.templatePath = templatePath;
    }

    @Override
    public String getSourceCode() {
        return sourceCode;
    }

    @Override
    public void setSourceCode(final String sourceCode) {
        this.sourceCode = sourceCode;
    }

    @Override
    public TemplateFileType getTemplateFileType() {
        // The code is turned back into a TemplateFileType on each call, so the result is whatever
        // EnumTypeUtil gives for the stored string.
        return EnumTypeUtil.getEnumType(TemplateFileType.class, templateFileType);
    }

    @Override
    public void setTemplateFileType(final TemplateFileType templateFileType) {
        // The code stored here is what ThemeTemplateDTO later reads back through
        // getTemplateFileType().getType().
        this.templateFileType = EnumTypeUtil.getType(templateFileType);
    }
}
