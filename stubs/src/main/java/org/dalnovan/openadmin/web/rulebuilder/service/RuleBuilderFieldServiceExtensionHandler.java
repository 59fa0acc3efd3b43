/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.service;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;

/**
 * Adds fields to a rule builder's field list (registered with "blRuleBuilderFieldServiceExtensionManager").
 */
public interface RuleBuilderFieldServiceExtensionHandler extends ExtensionHandler {

    /**
     * @param erh  holds the field list; the handler sets the changed list as the result
     * @param name the rule builder field service's name, e.g. "CUSTOMER_FIELDS"
     */
    ExtensionResultStatusType addFields(ExtensionResultHolder<List<FieldData>> erh, String name);

    /**
     * @return the entity part of a field service's name: "CUSTOMER_FIELDS" gives "CUSTOMER"
     */
    default String getEntityFriendlyName(String name) {
        if (name == null) {
            return "";
        }
        return name.endsWith("_FIELDS") ? name.substring(0, name.length() - "_FIELDS".length()) : name;
    }

    /**
     * @return the name of the operator list that suits the field type
     */
    default String getOperatorsBasedOnFieldType(SupportedFieldType fieldType) {
        if (fieldType == null) {
            return "blcOperators_Text";
        }
        switch (fieldType) {
            case INTEGER:
            case DECIMAL:
            case MONEY:
                return "blcOperators_Numeric";
            case DATETIME_LOCAL:
                return "blcOperators_Date";
            case BOOLEAN:
                return "blcOperators_Boolean";
            case BROADLEAF_ENUMERATION:
                return "blcOperators_Enumeration";
            case DATA_DRIVEN_ENUMERATION:
            case BROADLEAF_ENUMERATION_MULTIPLE:
            case STRING_LIST:
                return "blcOperators_Selectize";
            default:
                return "blcOperators_Text";
        }
    }
}
