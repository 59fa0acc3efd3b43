/*
 * Renders each data-driven enumeration from DataDrivenEnumerationService as a JavaScript array
 * variable of { label, name } objects and caches the combined text per latest version code.
 * getOptionValues checks the version first, then the static cache. Only on a miss does it fetch
 * all enumeration values, build one declaration per enumeration and store the result.
 */
package org.dalnovan.admin.web.rulebuilder.service.options;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.BroadleafEnumerationType;
import org.dalnovan.common.enumeration.service.DataDrivenEnumerationService;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataDrivenEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {
    /**
     * Static and shared by all instances; keyed by version code, never pruned.
     */
    private static final ConcurrentHashMap<String, String> CACHED_OPTIONS = new ConcurrentHashMap<>(1);

    @Autowired
    protected DataDrivenEnumerationService dataDrivenEnumerationService;

    @Override
    public String getOptionValues() {
        String latestVersion = dataDrivenEnumerationService.getLatestVersionCode();
        // A blank version yields an empty string, not null, and nothing is cached.
        if(StringUtils.isBlank(latestVersion)) return "";
        if(CACHED_OPTIONS.containsKey(latestVersion)) return CACHED_OPTIONS.get(latestVersion);

        // Outer keys are enumeration names; each inner map supplies the name (key) and label
        // (value) of one option.
        Map<String,Map<String, String>> values = dataDrivenEnumerationService.getDataDrivenEnumerationValues();

        StringBuilder sb= new StringBuilder();
        for (Map.Entry<String, Map<String, String>> entry : values.entrySet()) {
            // Only spaces are replaced, so "Order Status" becomes
            // optionDataDrivenEnums_Order_Status; other characters pass through unchanged.
            String optionName=StringUtils.replace(entry.getKey(), " ", "_");
            StringBuilder strb = new StringBuilder();
            strb.append("var ").append("optionDataDrivenEnums_" + optionName).append(" = [");
            // An enumeration with a null or empty map still emits an empty array, "var x = [];".
            if(MapUtils.isNotEmpty(entry.getValue())) {
                int i = 0;
                for (Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                    String name = StringEscapeUtils.escapeEcmaScript(subEntry.getKey());
                    String label = StringEscapeUtils.escapeEcmaScript(subEntry.getValue());
                    strb.append("{ label : \"" + label + "\"");
                    strb.append(", ");
                    strb.append(" name : \"" + name + "\" }");
                    // i is incremented before the check, so with two entries the first (i becomes
                    // 1, less than 2) gets a comma and the second (i becomes 2) does not.
                    i++;
                    if (i < entry.getValue().size()) {
                        strb.append(", ");
                    }
                }
            }
            strb.append("]; \r\n");

            String appended = strb.toString();
            // Declarations are concatenated in the outer map's iteration order.
            sb.append(appended);
        }

        String options = sb.toString();
        // The text is cached even when there are no enumerations, so an empty result persists for
        // that version.
        CACHED_OPTIONS.put(latestVersion, options);

        return options;
    }

    @Override
    protected Map<String, Class<? extends BroadleafEnumerationType>> getValuesToGenerate() {
        Map<String, Class<? extends BroadleafEnumerationType>> map = new HashMap<String, Class<? extends BroadleafEnumerationType>>();
        return map;
    }

}
