package io.lanrara.common.presentation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The field groups that forms share, by name. A preset is handed out as a copy, so a form may change it.
 */
public class FieldGroupPreset {

    /**
     * Order of a group that is not a preset: after every preset group
     */
    public static final int DEFAULT_ORDER = 99999;

    private static final Map<String, FieldGroupMetadata> PRESETS;

    static {
        Map<String, FieldGroupMetadata> presets = new LinkedHashMap<>();
        presets.put("Group_General", new FieldGroupMetadata("Group_General", 100));
        presets.put("Group_Description", new FieldGroupMetadata("Group_Description", 1000));
        presets.put("Group_Attribute", new FieldGroupMetadata("Group_Attribute", 9000).withCollapsed(true));
        presets.put("Group_Audit", new FieldGroupMetadata("Group_Audit", 99000).withCollapsed(true));
        PRESETS = Collections.unmodifiableMap(presets);
    }

    private FieldGroupPreset() {
    }

    /**
     * @return a copy of the preset group of that name; for another name, a group of that name placed last
     */
    public static FieldGroupMetadata getPreset(String name) {
        FieldGroupMetadata preset = PRESETS.get(name);
        return preset == null ? new FieldGroupMetadata(name, DEFAULT_ORDER) : preset.clone();
    }

    public static boolean isPreset(String name) {
        return PRESETS.containsKey(name);
    }
}
