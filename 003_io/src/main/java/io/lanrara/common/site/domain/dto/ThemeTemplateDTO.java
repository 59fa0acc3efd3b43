/*
 * Plain serializable carrier for one theme template while a theme is uploaded or archived. It is
 * built either from a ThemeTemplate entity or from raw upload values, and it keeps the file type
 * as its code string instead of the enum. ThemeDTO stores these by templatePath, and
 * ThemeServiceImpl.updateTheme turns them back into entities.
 */
package io.lanrara.common.site.domain.dto;

import io.lanrara.common.site.domain.ThemeTemplate;

import java.io.Serializable;

/**
 * A theme template file as uploaded or archived: its path (without extension), source and file type.
 */
public class ThemeTemplateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String templatePath;
    private String sourceCode;
    private String templateFileType;

    public ThemeTemplateDTO() {
    }

    /**
     * @param includeSource whether to copy the template's source
     */
    public ThemeTemplateDTO(ThemeTemplate template, boolean includeSource) {
        this.name = template.getName();
        this.templatePath = template.getTemplatePath();
        // Without the source, ThemeServiceImpl.updateTheme only records this template's path and
        // leaves the stored template untouched, and ThemeDTO.mergeTemplate keeps the existing
        // source.
        this.sourceCode = includeSource ? template.getSourceCode() : null;
        // A null file type stays null here, and any other type is kept as its code, which
        // updateTheme converts back with EnumTypeUtil.getEnumType.
        this.templateFileType = template.getTemplateFileType() == null ? null : template.getTemplateFileType().getType();
    }

    /**
     * @param templateFileType TemplateFileType type
     */
    public ThemeTemplateDTO(String name, String templatePath, String sourceCode, String templateFileType) {
        // Nothing is checked here. A null templatePath makes ThemeDTO.addTemplate and
        // mergeTemplate ignore the template.
        this.name = name;
        this.templatePath = templatePath;
        this.sourceCode = sourceCode;
        this.templateFileType = templateFileType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getTemplateFileType() {
        return templateFileType;
    }

    public void setTemplateFileType(String templateFileType) {
        this.templateFileType = templateFileType;
    }
}
