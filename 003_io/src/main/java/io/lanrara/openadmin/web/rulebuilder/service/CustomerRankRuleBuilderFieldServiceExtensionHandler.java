/*
 * Adds a customer-rank condition field to the rule builder's field list when the entity being
 * edited is the customer entity. addFields first returns NOT_HANDLED for any other entity, then
 * rebuilds the list through removeExpiredFields, using the isExpired test below. It appends the
 * rank field only when the rank service reports a latest version. It returns HANDLED_CONTINUE so
 * other handlers on the same manager still get the list.
 */
package io.lanrara.openadmin.web.rulebuilder.service;

import io.lanrara.cms.field.domain.type.CustomFieldTargetEntityType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;

/**
 * {@code CustomerRankRuleBuilderFieldServiceExtensionHandler} generate customer rank field
 */
@RegisterExtensionHandler(manager = "blRuleBuilderFieldServiceExtensionManager", priority = 500)
public class CustomerRankRuleBuilderFieldServiceExtensionHandler extends AbstractRuleBuilderFieldServiceExtensionHandler {

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    public static final String FIELD_NAME = "customerRank";
    public static final String OPERATOR = "blcOperators_Selectize";
    public static final String OPTIONS = "rcmOptions_CustomerRank";


    @Override
    public ExtensionResultStatusType addFields(ExtensionResultHolder<List<FieldData>> erh, String name) {
        String entityName = getEntityFriendlyName(name).toUpperCase();
        // The friendly name is upper-cased before the comparison, so a lower-case or mixed-case
        // form of the customer friendly type still matches.
        if (!entityName.equals(CustomFieldTargetEntityType.CUSTOMER.getFriendlyType())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        List<FieldData> fields = erh.getResult();
        List<FieldData> newFields = removeExpiredFields(fields);
        // A null version means no rank data, and then the field is left out; any earlier copy has
        // already been removed by the step above.
        String versionCode = customerRankService.getLatestVersion();
        if (VersionUtil.isNotNull(versionCode)) {
            FieldData fd = new FieldData.Builder()
                    .label("rule_customerRank")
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
        // Matching by field name means a stale customerRank entry, or a null entry, is dropped on
        // every call, so repeated calls do not duplicate the field.
        return d == null || StringUtils.equals(d.getFieldName(), FIELD_NAME);
    }
}
