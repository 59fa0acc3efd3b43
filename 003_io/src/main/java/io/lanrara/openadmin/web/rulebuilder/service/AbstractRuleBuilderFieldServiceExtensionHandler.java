/*
 * Base for rule builder field handlers. It reports itself enabled and lets subclasses drop
 * outdated entries from a field list before adding their own; each subclass decides which entries
 * count as expired.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.service.RuleBuilderFieldServiceExtensionHandler;

public abstract class AbstractRuleBuilderFieldServiceExtensionHandler implements RuleBuilderFieldServiceExtensionHandler {

    public boolean isEnabled() {
        return true;
    }

    protected List<FieldData> removeExpiredFields(List<FieldData> fields) {
        // Builds a new list in the original order and leaves the input untouched; null or empty
        // input yields an empty list.
        List<FieldData> newFields = new ArrayList();
        if (CollectionUtils.isNotEmpty(fields)) {
            Iterator<FieldData> iters = fields.iterator();
            while(iters.hasNext()) {
                FieldData d = iters.next();
                if (!isExpired(d)) {
                    newFields.add(d);
                }
            }
        }
        return newFields;
    }

    protected abstract boolean isExpired(FieldData d);

}
