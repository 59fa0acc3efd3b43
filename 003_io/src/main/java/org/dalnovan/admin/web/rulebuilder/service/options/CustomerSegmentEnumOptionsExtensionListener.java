/*
 * Renders every cached customer segment as a JavaScript declaration of
 * blcOptions_CustomerSegments, an array of { label, name } objects built from each segment's name
 * and code. getOptionValues reads the holder's latest version first: a blank version yields null,
 * and an already rendered version returns its cached text. Otherwise it merges the ACTIVE,
 * OUTDATED, INACTIVE and ARCHIVED lists, escapes each value and caches the result under that
 * version. getValuesToGenerate returns an empty map.
 */
package org.dalnovan.admin.web.rulebuilder.service.options;

import io.lanrara.common.util.type.SegmentFetchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.BroadleafEnumerationType;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.dalnovan.profile.core.domain.dto.CustomerSegmentDTO;
import org.dalnovan.profile.core.domain.dto.CustomerSegmentHolder;
import org.springframework.stereotype.Component;

@Component
public class CustomerSegmentEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {
    /**
     * Static, so all instances share one cache; keys are version strings and entries are never
     * removed, so it holds one rendering per version seen. The 1 is only the initial capacity.
     */
    private static final ConcurrentHashMap<String, String> CACHED_OPTIONS = new ConcurrentHashMap<>(1);

    @Override
    public String getOptionValues() {
        String version = CustomerSegmentHolder.getLatestVersion();
        if (StringUtils.isBlank(version))
            return null;

        if (CACHED_OPTIONS.containsKey(version))
            return CACHED_OPTIONS.get(version);


        // A null or empty map falls through to return null without caching, so the next call reads
        // the holder again.
        Map<SegmentFetchType, List<CustomerSegmentDTO>> segments = CustomerSegmentHolder.getCachedCustomerSegments();
        if (MapUtils.isNotEmpty(segments)) {
            // The addAll order fixes the output order: active segments first, archived last.
            // Missing or empty lists are skipped, and keys other than these four are not read.
            List<CustomerSegmentDTO> allSegments = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.ACTIVE))) {
                allSegments.addAll(segments.get(SegmentFetchType.ACTIVE));
            }
            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.OUTDATED))) {
                allSegments.addAll(segments.get(SegmentFetchType.OUTDATED));
            }
            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.INACTIVE))) {
                allSegments.addAll(segments.get(SegmentFetchType.INACTIVE));
            }
            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.ARCHIVED))) {
                allSegments.addAll(segments.get(SegmentFetchType.ARCHIVED));
            }

            StringBuilder sb= new StringBuilder();
            sb.append("var ").append("blcOptions_CustomerSegments").append(" = [");

            int i = 0;
            Iterator<CustomerSegmentDTO> iter = allSegments.iterator();
            while (iter.hasNext()) {
                CustomerSegmentDTO segment = iter.next();
                // Escaping for ECMAScript keeps a quote or backslash in a segment name or code
                // from ending the string literal early.
                String label = StringEscapeUtils.escapeEcmaScript(segment.getName());
                String name = StringEscapeUtils.escapeEcmaScript(segment.getCode());

                sb.append("{ label : \"" + label + "\"");
                sb.append(", ");
                sb.append(" name : \"" + name + "\" }");
                // Commas go between items only; with three segments, i is 0 and 1 on the first two
                // and gets a comma, while i is 2 on the last and gets none.
                if (i < allSegments.size() - 1) {
                    sb.append(", ");
                }
                i++;
            }
            sb.append("]; \r\n");


            String options = sb.toString();
            CACHED_OPTIONS.put(version, options);

            return options;
        }

        return null;
    }

    @Override
    protected Map<String, Class<? extends BroadleafEnumerationType>> getValuesToGenerate() {
        // Returns a new, empty map on each call.
        Map<String, Class<? extends BroadleafEnumerationType>> map = new HashMap<String, Class<? extends BroadleafEnumerationType>>();
        return map;
    }

}
