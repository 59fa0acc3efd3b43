/*
 * Produces the rule builder option text for UTM sources as a JavaScript declaration of
 * rcmOptions_UtmSources, with one label/name object per source taken from UtmSourceService. The
 * name is used as label and the id as value. Output is cached per version string from the same
 * service, so sources are loaded only for a new version. getOptionValues is overridden and the
 * enum-class hook returns nothing.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.common.utm.domain.UtmSource;
import io.lanrara.common.utm.service.UtmSourceService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmUtmSourceEnumOptionsExtensionListener")
public class UtmSourceEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    /**
     * Shared static cache from version string to finished snippet; entries are only ever added.
     */
    private static final ConcurrentHashMap<String, String> CACHED_OPTIONS = new ConcurrentHashMap<String, String>(1);

    @Resource(name = "rcmUtmSourceService")
    protected UtmSourceService utmSourceService;

    @Override
    public String getOptionValues() {
        String version = utmSourceService.getLatestVersion();
        // Missing version gives an empty string and leaves the cache unchanged.
        if (VersionUtil.isNull(version)) {
            return "";
        }
        if (CACHED_OPTIONS.containsKey(version)) {
            // A cache hit returns the stored text without loading the sources.
            return CACHED_OPTIONS.get(version);
        }

        // A null or empty list skips building and ends at the null return.
        List<UtmSource> utmSources = utmSourceService.getAllUtmSources();

        if (CollectionUtils.isNotEmpty(utmSources)) {

            StringBuilder sb = new StringBuilder();
            sb.append("var ").append("rcmOptions_UtmSources").append(" = [");
            // Position counter, used only to decide where commas go.
            int i = 0;

            for (Iterator<UtmSource> iter = utmSources.iterator(); iter.hasNext(); ) {
                UtmSource utmSource = iter.next();
                String label = StringEscapeUtils.escapeEcmaScript(utmSource.getName());
                // Both fields are escaped for a double-quoted JavaScript string; the id is
                // converted with toString first.
                String name = StringEscapeUtils.escapeEcmaScript(utmSource.getId().toString());
                sb.append("{ label : \"" + label + "\"");
                sb.append(", ");
                sb.append(" name : \"" + name + "\" }");

                // Comma after all but the last object; for three sources, indexes 0 and 1 get one.
                if (i < utmSources.size() - 1) {
                    sb.append(", ");
                }
                i++;
            }

            // Only a non-empty result reaches the cache, so a version with no sources is queried
            // again on each call.
            sb.append("]; \r\n");
            String options = sb.toString();
            CACHED_OPTIONS.put(version, options);
            return options;
        }

        // No sources: the caller gets null, not the empty string used for a missing version.
        return null;
    }

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // Empty map, since no enum class backs these options.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        return map;
    }

}
