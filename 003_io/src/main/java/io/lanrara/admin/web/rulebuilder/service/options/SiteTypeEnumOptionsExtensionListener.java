/*
 * Spring bean that gives the rule builder SiteType options by returning, from the overridden
 * getValuesToGenerate hook, a map with one entry.
 */
package io.lanrara.admin.web.rulebuilder.service.options;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.site.service.type.SiteType;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.springframework.stereotype.Component;

@Component("rcmSiteTypeEnumOptionsExtensionListener")
public class SiteTypeEnumOptionsExtensionListener extends AbstractRuleBuilderEnumOptionsExtensionListener {

    @Override
    protected Map<String, Class<? extends EnumType>> getValuesToGenerate() {
        // New map each call.
        Map<String, Class<? extends EnumType>> map = new HashMap<>();
        // Maps the variable name blcOptions_SiteType to the SiteType class.
        map.put("blcOptions_SiteType", SiteType.class);
        return map;
    }

}
