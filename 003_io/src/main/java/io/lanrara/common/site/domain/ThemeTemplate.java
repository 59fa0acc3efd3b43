package io.lanrara.common.site.domain;

import io.lanrara.common.sitemap.service.type.TemplateFileType;

import java.io.Serializable;

/**
 * One template file of a theme (HTML, JS, CSS or JSON), stored with its source.
 */
public interface ThemeTemplate extends Serializable {

    /** criteria the saves of a theme's templates carry (its theme's date is renewed) */
    String ADMIN_CRITERIA = "THEME_TEMPLATE";

    Long getId();

    Theme getTheme();

    void setTheme(Theme theme);

    String getName();

    void setName(String name);

    /**
     * Path of the file in the theme, without extension
     */
    String getTemplatePath();

    void setTemplatePath(String templatePath);

    String getSourceCode();

    void setSourceCode(String sourceCode);

    TemplateFileType getTemplateFileType();

    void setTemplateFileType(TemplateFileType templateFileType);
}
