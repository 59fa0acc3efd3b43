/*
 * For the customer entity only, adds an amount field and a count field for every accumulated
 * period type, so rules can test a customer's order totals per period. addFields checks the
 * entity, reads all AccumulatedPeriodType values and takes the list returned by the inherited
 * removeExpiredFields. It then builds each pair through addAccumulatedRuleField, which skips names
 * already present. isExpired recognises these fields by the two getter names in their rule names.
 * Other entities, or an empty period list, give NOT_HANDLED with the result left unset.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.cms.field.service.CustomFieldService;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.StringUtil;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The priority -2147483548 is 100 above Integer.MIN_VALUE, the value the custom field handler
 * registers with.
 */
@RegisterExtensionHandler(
        manager = "blRuleBuilderFieldServiceExtensionManager",
        priority = -2147483548
)
public class CustomerAccumulatedOrderRuleBuilderFieldServiceExtensionHandler extends AbstractRuleBuilderFieldServiceExtensionHandler {

    protected final CustomFieldService customFieldService;

    @Autowired
    public CustomerAccumulatedOrderRuleBuilderFieldServiceExtensionHandler(CustomFieldService customFieldService) {
        this.customFieldService = customFieldService;
    }

    public static final String OPTION_NAME = "[]";

    private static final String GETTER_AMOUNT_METHOD = "getAccumulatedOrderAmounts";

    private static final String GETTER_COUNT_METHOD = "getAccumulatedOrderCounts";

    @Override
    public ExtensionResultStatusType addFields(ExtensionResultHolder<List<FieldData>> erh, String name) {
        // The friendly name is upper-cased before it is compared with the CUSTOMER target type's
        // friendly type, so only that entity gets these fields.
        String entityName = getEntityFriendlyName(name).toUpperCase();
        if (!entityName.equals(CustomFieldTargetEntityType.CUSTOMER.getFriendlyType())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        List<EnumType> accumulatedPeriodTypes = AccumulatedPeriodType.getTypes(AccumulatedPeriodType.class);
        if (CollectionUtils.isNotEmpty(accumulatedPeriodTypes)) {
            List<FieldData> fields = erh.getResult();
            List<FieldData> newFields = removeExpiredFields(fields);
            for (EnumType periodType : accumulatedPeriodTypes) {
                // Labels come from the period's message key with ".amount" or ".count" appended,
                // resolved through BLCMessageUtils.
                String label = BLCMessageUtils.getMessage(periodType.getMessageKey() + ".amount");
                String fieldName = getAmountRuleFieldName(periodType.getType(), "amount");
                // Amounts are typed MONEY and counts INTEGER; both use the numeric operator set
                // and the empty "[]" option list.
                addAccumulatedRuleField(newFields, label, fieldName, SupportedFieldType.MONEY);

                label = BLCMessageUtils.getMessage(periodType.getMessageKey() + ".count");
                fieldName = getCountRuleFieldName(periodType.getType(), "count");
                addAccumulatedRuleField(newFields, label, fieldName, SupportedFieldType.INTEGER);
            }
            erh.setResult(newFields);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void addAccumulatedRuleField(List<FieldData> fields, String label, String fieldName, SupportedFieldType fieldType) {
        // A name already in the list is left alone, so period types that yield the same name add
        // only one field.
        boolean add = isNotAddedField(fields, fieldName);
        if (add) {
            FieldData fd = new FieldData.Builder()
                    .label(label)
                    .name(fieldName)
                    .options(OPTION_NAME)
                    .operators("blcOperators_Numeric")
                    .type(fieldType)
                    .skipValidation(true)
                    .build();
            fields.add(fd);
        }
    }

    private boolean isNotAddedField(List<FieldData> fields, String fieldName) {
        boolean add = true;
        for (FieldData fd : fields) {
            if (fd.getFieldName().equals(fieldName)) {
                add = false;
            }
        }
        return add;
    }

    @Override
    protected boolean isExpired(FieldData d) {
        return (d == null) || StringUtils.contains(d.getFieldName(), GETTER_AMOUNT_METHOD) || StringUtils.contains(d.getFieldName(), GETTER_COUNT_METHOD);
    }

    /**
     * The name is merged from the getter name, "()", the "---" separator, the period's type key,
     * "." and the literal suffix "amount".
     */
    private String getAmountRuleFieldName(String mapKey, String fieldName) {
        return StringUtil.merge(
                GETTER_AMOUNT_METHOD,
                "()",
                "---",
                mapKey,
                ".",
                "amount"
        );
    }

    /**
     * Mirrors getAmountRuleFieldName with the count getter and the literal suffix "count".
     */
    private String getCountRuleFieldName(String mapKey, String fieldName) {
        return StringUtil.merge(
                GETTER_COUNT_METHOD,
                "()",
                "---",
                mapKey,
                ".",
                "count"
        );
    }
}
