package io.lanrara.common.site.domain.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The template tags rewritten while a theme was uploaded: tag as rewritten → tag as uploaded.
 */
public class ThemeTemplateReplaceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> replaces = new LinkedHashMap<>();

    /**
     * @param name  the tag as rewritten
     * @param value the tag as uploaded
     */
    public ThemeTemplateReplaceDTO merge(String name, String value) {
        if (StringUtils.isNotEmpty(name) && value != null) {
            replaces.put(name, value);
        }
        return this;
    }

    public Map<String, String> getReplaces() {
        return replaces;
    }

    /**
     * @return the source with every rewritten tag put back as uploaded
     */
    public String restore(String source) {
        if (source == null) {
            return null;
        }
        String restored = source;
        for (Map.Entry<String, String> entry : replaces.entrySet()) {
            restored = StringUtils.replace(restored, entry.getKey(), entry.getValue());
        }
        return restored;
    }
}
