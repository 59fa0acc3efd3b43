/*
 * Adds a customer-segments condition field to the rule builder's field list for the customer
 * entity, following the same steps as the rank and UTM source handlers. Other entities get
 * NOT_HANDLED and an untouched result. For customers, the list is rebuilt through
 * removeExpiredFields, using isExpired below. The field is appended only when
 * CustomerSegmentHolder's cached segment map has entries. The result goes back into the holder,
 * and HANDLED_CONTINUE lets other handlers add their own fields afterwards.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.segment.service.CustomerSegmentService;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;

/**
 * {@code CustomerSegmentRuleBuilderFieldServiceExtensionHandler} generate customer segments field
 */
@RegisterExtensionHandler(manager = "blRuleBuilderFieldServiceExtensionManager", priority = 200)
public class CustomerSegmentRuleBuilderFieldServiceExtensionHandler extends AbstractRuleBuilderFieldServiceExtensionHandler {

    @Resource(name = "rcmCustomerSegmentService")
    protected CustomerSegmentService customerSegmentService;

    public static final String FIELD_NAME = "customerSegments";
    /**
     * Unlike the rank and UTM source fields, which use the selectize operator set, segments use
     * the string-list operator set.
     */
    public static final String OPERATOR = "blcOperators_String_List";
    public static final String OPTIONS = "rcmOptions_CustomerSegments";


    @Override
    public ExtensionResultStatusType addFields(ExtensionResultHolder<List<FieldData>> erh, String name) {
        String entityName = getEntityFriendlyName(name).toUpperCase();
        if (!entityName.equals(CustomFieldTargetEntityType.CUSTOMER.getFriendlyType())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        List<FieldData> fields = erh.getResult();
        List<FieldData> newFields = removeExpiredFields(fields);
        // MapUtils.isNotEmpty treats a null map the same as an empty one, so the field is skipped
        // both before the segment cache is filled and when it holds no segments.
        if (MapUtils.isNotEmpty(CustomerSegmentHolder.getCachedCustomerSegments())) {
            FieldData fd = new FieldData.Builder()
                    .label("rule_customerSegments")
                    .name(FIELD_NAME)
                    .options(OPTIONS)
                    .operators(OPERATOR)
                    .type(SupportedFieldType.STRING_LIST).skipValidation(true).build();
            newFields.add(fd);
        }

        erh.setResult(newFields);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    protected boolean isExpired(FieldData d) {
        // Null entries and any existing customerSegments entry count as expired, so the field
        // appears at most once after each call.
        return d == null || StringUtils.equals(d.getFieldName(), FIELD_NAME);
    }
}
