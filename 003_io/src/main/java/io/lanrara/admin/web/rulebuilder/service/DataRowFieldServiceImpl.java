/*
 * Supplies the rule builder with the fields a data row rule can test: the alias of its custom
 * entity as text and its creation time as a local date-time. getName gives the key
 * 'DATA_ROW_FIELDS' and getDtoClassName the class the rules apply to.
 */
package io.lanrara.admin.web.rulebuilder.service;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.service.AbstractRuleBuilderFieldService;
import org.springframework.stereotype.Service;

@Service("rcmDataRowFieldService")
public class DataRowFieldServiceImpl extends AbstractRuleBuilderFieldService {

    @Override
    public void init() {
        // Field names are property paths from the data row, so 'customEntity.alias' reads the
        // alias through the customEntity property.
        fields.add(new FieldData.Builder()
                .label("rule_customEntityAlias")
                .name("customEntity.alias")
                .operators("blcOperators_Text")
                .options("[]")
                .type(SupportedFieldType.STRING)
                .build());
        fields.add(new FieldData.Builder()
                .label("rule_dataRowCreatedAt")
                .name("created.createdAt")
                .operators("blcOperators_Date")
                .options("[]")
                .type(SupportedFieldType.DATETIME_LOCAL)
                .build());
    }

    @Override
    public String getName() {
        return "DATA_ROW_FIELDS";
    }

    @Override
    public String getDtoClassName() {
        return "io.lanrara.cms.entity.domain.DataRowImpl";
    }
}
