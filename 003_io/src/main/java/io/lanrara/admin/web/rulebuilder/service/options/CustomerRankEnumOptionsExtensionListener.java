/*
 * Builds a JavaScript snippet for the rule builder that declares the array
 * rcmOptions_CustomerRank, with one label/name object per customer rank. The text is cached per
 * version string from the rank service, so ranks are read only for a version not seen before.
 * getOptionValues is overridden to supply this text directly, and the enum-class hook returns
 * nothing.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmCustomerRankEnumOptionsExtensionListener")
public class CustomerRankEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    /**
     * Static, so all instances share it; it maps a version string to its finished snippet, and
     * entries are never removed here.
     */
    private static final ConcurrentHashMap<String, String> CACHED_OPTIONS = new ConcurrentHashMap<String, String>(1);

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Override
    public String getOptionValues() {
        String version = customerRankService.getLatestVersion();
        // No usable version: return an empty string and cache nothing.
        if (VersionUtil.isNull(version)) {
            return "";
        }
        if (CACHED_OPTIONS.containsKey(version)) {
            return CACHED_OPTIONS.get(version);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("var ").append("rcmOptions_CustomerRank").append(" = [");
        // Index of the current rank, used to put a comma after each object but the last; with
        // three ranks, commas follow indexes 0 and 1 only.
        int i = 0;

        List<CustomerRank> ranks = customerRankService.getAllCustomerRanks();

        for (CustomerRank rank : ranks) {
            // Name becomes the label and id the value, both escaped for a double-quoted JavaScript
            // string; an empty list yields "[]" and is still cached.
            String label = StringEscapeUtils.escapeEcmaScript(rank.getName());
            String name = StringEscapeUtils.escapeEcmaScript(rank.getId().toString());
            sb.append("{ label : \"" + label + "\"");
            sb.append(", ");
            sb.append(" name : \"" + name + "\" }");

            if (i < ranks.size() - 1) {
                sb.append(", ");
            }
            i++;
        }

        sb.append("]; \r\n");
        String options = sb.toString();
        CACHED_OPTIONS.put(version, options);
        return options;

    }

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // Empty map: no enum class is registered, since the options come from getOptionValues.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        return map;
    }

}
