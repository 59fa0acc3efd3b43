/*
 * Adds a rule builder field for each custom field flagged for the rule builder on the entity being
 * edited, and leaves the field list untouched for entities with no matching target type. addFields
 * maps the entity's friendly name to a target type and loads that type's custom fields. It then
 * takes the list returned by the inherited removeExpiredFields and appends one STRING field for
 * each custom field whose rule name is not yet in that list. isExpired marks entries whose name
 * holds "()---", the form of the custom field rule names built here, so they can be told apart
 * from other fields.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import io.lanrara.cms.field.domain.CustomField;
import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.cms.field.service.CustomFieldService;
import io.lanrara.common.extension.RegisterExtensionHandler;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterExtensionHandler(
        manager = "blRuleBuilderFieldServiceExtensionManager",
        priority = Integer.MIN_VALUE
)
public class CustomFieldRuleBuilderFieldServiceExtensionHandler extends AbstractRuleBuilderFieldServiceExtensionHandler {

    @Autowired
    protected CustomFieldService customFieldService;

    public static final String OPTION_NAME = "[]";
    public static final String DATA_DRIVEN_OPTION_NAME = "optionDataDrivenEnums_";


    @Override
    public ExtensionResultStatusType addFields(ExtensionResultHolder<List<FieldData>> erh, String name) {
        String entityName = getEntityFriendlyName(name);
        // The friendly name is upper-cased before lookup, so "customer" and "Customer" resolve to
        // the same type; a name with no matching type ends the handler with NOT_HANDLED.
        CustomFieldTargetEntityType type = (CustomFieldTargetEntityType) CustomFieldTargetEntityType.getInstanceFromFriendlyType(CustomFieldTargetEntityType.class, entityName.toUpperCase());
        if (type == null) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        List<CustomField> customFields = customFieldService.getShowRuleBuilderCustomFields(type.getType());
        if (CollectionUtils.isNotEmpty(customFields)) {
            List<FieldData> fields = erh.getResult();
            List<FieldData> newFields = removeExpiredFields(fields);
            for (CustomField customField : customFields) {
                String label = customField.getLabel(entityName);
                // The rule name joins the target type's attribute getter with the "---" separator
                // that isExpired looks for.
                String fieldName = customField.getRuleFieldName(type.getAttributeGetter(), "---");
                SupportedFieldType fieldType = customField.getSupportedFieldType();
                // Guards against two custom fields yielding the same rule name; the first one in
                // the service's order wins.
                boolean add = isNotAddedField(newFields, fieldName);
                if (add) {
                    String optionName = OPTION_NAME;
                    if (isDataDrivenField(fieldType) && customField.getDataDrivenEnumeration() != null) {
                        String key = customField.getDataDrivenEnumeration().getKey();
                        // Hyphens in the enumeration key become underscores, so a key "a-b" gives
                        // the option name "optionDataDrivenEnums_a_b"; other fields keep the empty
                        // "[]" option list.
                        optionName = DATA_DRIVEN_OPTION_NAME + StringUtils.replace(key, "-", "_");
                    }
                    FieldData fd = new FieldData.Builder()
                            .label(label)
                            .name(fieldName)
                            .options(optionName)
                            .operators(getOperatorsBasedOnFieldType(fieldType))
                            .type(SupportedFieldType.STRING)
                            .skipValidation(true)
                            .build();
                    newFields.add(fd);
                }
            }
            erh.setResult(newFields);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private boolean isDataDrivenField(SupportedFieldType fieldType) {
        // Data-driven enumerations and string lists both take their options from the enumeration;
        // fieldType must not be null, since equals is called on it.
        return fieldType.equals(SupportedFieldType.DATA_DRIVEN_ENUMERATION) || fieldType.equals(SupportedFieldType.STRING_LIST);
    }

    private boolean isNotAddedField(List<FieldData> fields, String fieldName) {
        boolean add = true;
        for (FieldData fd : fields) {
            // There is no break, so the whole list is scanned, and every entry must have a
            // non-null field name.
            if (fd.getFieldName().equals(fieldName)) {
                add = false;
            }
        }
        return add;
    }

    @Override
    protected boolean isExpired(FieldData d) {
        return (d == null) || StringUtils.contains(d.getFieldName(), "()---");
    }
}
