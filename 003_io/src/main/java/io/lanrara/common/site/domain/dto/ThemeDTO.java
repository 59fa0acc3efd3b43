package io.lanrara.common.site.domain.dto;

import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.ThemeTemplate;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * What a theme is made of while it is uploaded or archived: name, description, attributes and templates (by path).
 * The config.json of an uploaded archive reads as
 * {@code {"name": ..., "description": ..., "reset": false, "attributes": {"key": "value", ...}}};
 * with reset true the upload replaces the theme's attributes and templates instead of adding to them.
 */
public class ThemeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private String name;
    private String description;
    private boolean reset;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, ThemeTemplateDTO> templates = new LinkedHashMap<>();
    private ThemeTemplateReplaceDTO templateReplaceDTO;

    public ThemeDTO() {
    }

    /**
     * The theme's name, description and attributes (no templates)
     */
    public ThemeDTO(Theme theme) {
        this(theme, false);
    }

    /**
     * @param includeTemplates whether to add the theme's templates, with their source
     */
    public ThemeDTO(Theme theme, boolean includeTemplates) {
        this.name = theme.getName();
        this.description = theme.getDescription();
        if (MapUtils.isNotEmpty(theme.getThemeAttributes())) {
            attributes.putAll(theme.getThemeAttributes());
        }
        if (includeTemplates) {
            for (ThemeTemplate template : CollectionUtils.emptyIfNull(theme.getThemeTemplates())) {
                ThemeTemplateDTO templateDTO = new ThemeTemplateDTO(template, true);
                templates.put(templateDTO.getTemplatePath(), templateDTO);
            }
        }
    }

    /**
     * Reads a config.json
     *
     * @throws IOException when it is not a JSON object
     */
    public ThemeDTO(String configJson) throws IOException {
        JsonNode root = OBJECT_MAPPER.readTree(StringUtils.defaultIfBlank(configJson, "{}"));
        if (root == null || !root.isObject()) {
            throw new IOException("config.json must hold a JSON object");
        }
        this.name = textOf(root.get("name"));
        this.description = textOf(root.get("description"));
        this.reset = root.path("reset").asBoolean(false);
        JsonNode attributeNode = root.get("attributes");
        if (attributeNode != null && attributeNode.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = attributeNode.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode value = field.getValue();
                attributes.put(field.getKey(), value == null || value.isNull() ? null : value.isValueNode() ? value.asText() : value.toString());
            }
        }
    }

    private static String textOf(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }

    /**
     * Takes the other's name and description (when given), attributes and templates, and its reset flag.
     *
     * @return this
     */
    public ThemeDTO merge(ThemeDTO other) {
        if (other == null) {
            return this;
        }
        if (StringUtils.isNotBlank(other.name)) {
            this.name = other.name;
        }
        if (StringUtils.isNotBlank(other.description)) {
            this.description = other.description;
        }
        this.reset = other.reset;
        attributes.putAll(other.attributes);
        for (ThemeTemplateDTO template : other.templates.values()) {
            mergeTemplate(template, null);
        }
        if (other.templateReplaceDTO != null) {
            this.templateReplaceDTO = other.templateReplaceDTO;
        }
        return this;
    }

    /**
     * Adds (or replaces) the template of that path, with its rewritten tags put back as uploaded.
     */
    public void addTemplate(ThemeTemplateDTO template, ThemeTemplateReplaceDTO replaceDTO) {
        if (template == null || template.getTemplatePath() == null) {
            return;
        }
        if (replaceDTO != null) {
            template.setSourceCode(replaceDTO.restore(template.getSourceCode()));
        }
        templates.put(template.getTemplatePath(), template);
    }

    /**
     * Adds the template of that path, or changes the one there with what the given one has.
     */
    public void mergeTemplate(ThemeTemplateDTO template, ThemeTemplateReplaceDTO replaceDTO) {
        if (template == null || template.getTemplatePath() == null) {
            return;
        }
        ThemeTemplateDTO existing = templates.get(template.getTemplatePath());
        if (existing == null) {
            addTemplate(template, replaceDTO);
            return;
        }
        if (template.getSourceCode() != null) {
            existing.setSourceCode(replaceDTO == null ? template.getSourceCode() : replaceDTO.restore(template.getSourceCode()));
        }
        if (template.getTemplateFileType() != null) {
            existing.setTemplateFileType(template.getTemplateFileType());
        }
        if (template.getName() != null) {
            existing.setName(template.getName());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * @return the templates (the objects themselves: changing one changes this theme)
     */
    public List<ThemeTemplateDTO> getTemplates() {
        return new ArrayList<>(templates.values());
    }

    public ThemeTemplateReplaceDTO getTemplateReplaceDTO() {
        return templateReplaceDTO;
    }

    public void setTemplateReplaceDTO(ThemeTemplateReplaceDTO templateReplaceDTO) {
        this.templateReplaceDTO = templateReplaceDTO;
    }
}
