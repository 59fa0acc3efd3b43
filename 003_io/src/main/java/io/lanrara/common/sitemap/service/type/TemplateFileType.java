/*
 * Defines four template file kinds as EnumType constants: HTML, JS, CSS and JSON, ordered 100 to
 * 400 in steps of 100. Each constant's translate key is its type in lower case, and getPrefix
 * hands the base class its key prefix.
 */
package io.lanrara.common.sitemap.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of a theme template file; the type, in lower case, is the file's extension.
 */
public class TemplateFileType extends EnumType<TemplateFileType> {

    private static final long serialVersionUID = 1L;

    public static final TemplateFileType HTML = new TemplateFileType(100, "HTML", "Html", "HTML", "html");
    public static final TemplateFileType JS = new TemplateFileType(200, "JS", "JavaScript", "JavaScript", "js");
    public static final TemplateFileType CSS = new TemplateFileType(300, "CSS", "Css", "CSS", "css");
    public static final TemplateFileType JSON = new TemplateFileType(400, "JSON", "Json", "JSON", "json");

    @Override
    protected String getPrefix() {
        return "global.type.template.file.type.";
    }

    /**
     * The constructor is public, so kinds beyond the four constants here can be created outside
     * this class.
     */
    public TemplateFileType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
