/*
 * Supplies the rule builder with two sub-entity fields: the custom entity alias reached through
 * the owning data row, and the sub-entity's creation time. It registers under 'SUB_ENTITY_FIELDS'
 * for SubEntityImpl.
 */
package io.lanrara.admin.web.rulebuilder.service;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.service.AbstractRuleBuilderFieldService;
import org.springframework.stereotype.Service;

@Service("rcmSubEntityFieldService")
public class SubEntityFieldServiceImpl extends AbstractRuleBuilderFieldService {

    @Override
    public void init() {
        // Shares its label key with the data row field service but walks one step further, through
        // 'dataRow', to reach the alias.
        fields.add(new FieldData.Builder()
                .label("rule_customEntityAlias")
                .name("dataRow.customEntity.alias")
                .operators("blcOperators_Text")
                .options("[]")
                .type(SupportedFieldType.STRING)
                .build());
        // Date operators apply to this local date-time creation stamp.
        fields.add(new FieldData.Builder()
                .label("rule_subEntityCreatedAt")
                .name("created.createdAt")
                .operators("blcOperators_Date")
                .options("[]")
                .type(SupportedFieldType.DATETIME_LOCAL)
                .build());
    }

    @Override
    public String getName() {
        return "SUB_ENTITY_FIELDS";
    }

    @Override
    public String getDtoClassName() {
        return "io.lanrara.cms.entity.domain.SubEntityImpl";
    }
}
