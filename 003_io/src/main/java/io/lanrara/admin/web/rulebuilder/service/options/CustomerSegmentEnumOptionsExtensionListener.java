/*
 * Produces the rule builder option text for customer segments as a JavaScript declaration of
 * rcmOptions_CustomerSegments. Its data comes from the static CustomerSegmentHolder: the latest
 * version string keys a per-version cache, and the cached segment map supplies the entries.
 * Segments are listed by fetch type, active first, then outdated, then inactive, each as a
 * label/name object with name as label and code as value.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;
import io.lanrara.crm.segment.service.dto.CustomerSegmentItemDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmCustomerSegmentEnumOptionsExtensionListener")
public class CustomerSegmentEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    /**
     * Shared across instances; holds one finished snippet per version string and is only added to
     * here.
     */
    private static final ConcurrentHashMap<String, String> CACHED_OPTIONS = new ConcurrentHashMap<String, String>(1);

    @Override
    public String getOptionValues() {

        String version = CustomerSegmentHolder.getLatestVersion();
        // Without a usable version the method returns an empty string, not null, and caches
        // nothing.
        if (VersionUtil.isNull(version)) {
            return "";
        }
        // A cached snippet for this version is returned without reading the segment map again.
        if (CACHED_OPTIONS.containsKey(version)) {
            return CACHED_OPTIONS.get(version);
        }

        // Map from fetch type to segment list; a missing or empty list for a type is skipped
        // below.
        Map<SegmentFetchType, List<CustomerSegmentItemDTO>> segments = CustomerSegmentHolder.getCachedCustomerSegments();

        // An empty or missing map skips everything and ends at the null return, leaving the cache
        // untouched so the next call tries again.
        if (MapUtils.isNotEmpty(segments)) {

            // Fixed order: ACTIVE, then OUTDATED, then INACTIVE; the array lists segments in that
            // order.
            List<CustomerSegmentItemDTO> allSegments = new ArrayList<CustomerSegmentItemDTO>();

            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.ACTIVE))) {
                allSegments.addAll(segments.get(SegmentFetchType.ACTIVE));
            }

            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.OUTDATED))) {
                allSegments.addAll(segments.get(SegmentFetchType.OUTDATED));
            }

            if (CollectionUtils.isNotEmpty(segments.get(SegmentFetchType.INACTIVE))) {
                allSegments.addAll(segments.get(SegmentFetchType.INACTIVE));
            }

            StringBuilder sb = new StringBuilder();
            sb.append("var ").append("rcmOptions_CustomerSegments").append(" = [");
            // Position counter that drives the comma logic.
            int i = 0;

            for (Iterator<CustomerSegmentItemDTO> iter = allSegments.iterator(); iter.hasNext(); ) {
                CustomerSegmentItemDTO segment = iter.next();
                String label = StringEscapeUtils.escapeEcmaScript(segment.getName());
                String name = StringEscapeUtils.escapeEcmaScript(segment.getCode());
                sb.append("{ label : \"" + label + "\"");
                sb.append(", ");
                sb.append(" name : \"" + name + "\" }");

                // Comma after every object except the last; for two segments only index 0 gets
                // one.
                if (i < allSegments.size() - 1) {
                    sb.append(", ");
                }
                i++;
            }

            // A non-empty map whose three lists are all empty still yields "var
            // rcmOptions_CustomerSegments = []; \r\n", and that is cached.
            sb.append("]; \r\n");
            String options = sb.toString();
            CACHED_OPTIONS.put(version, options);
            return options;
        }

        // Reached only when the segment map is empty; the caller gets null, unlike the empty
        // string for a missing version.
        return null;
    }

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        return map;
    }

}
