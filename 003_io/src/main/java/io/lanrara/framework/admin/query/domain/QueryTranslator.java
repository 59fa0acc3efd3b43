/*
 * Declares accessors for a translator record that also takes history and soft-delete behaviour
 * from its parent interfaces, holding a name, a target type and rule cross-references looked up by
 * string key.
 */
package io.lanrara.framework.admin.query.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.framework.admin.query.service.type.QueryTranslatorTargetType;

import java.util.Map;

/**
 * 테이블/컬럼 물리명 정보
 */
public interface QueryTranslator extends Historical, SoftDelete {
    public String getName();

    public void setName(String name);

    /* Admin Section의 맵핑 분류 타입 */
    public QueryTranslatorTargetType getQueryTranslatorTargetType();

    public void setQueryTranslatorTargetType(QueryTranslatorTargetType queryTranslatorTargetType);

    /**
     * The map is keyed by String; implementations decide what each key holds.
     */
    public Map<String, QueryTranslatorRuleXref> getQueryTranslatorRuleXrefs();

    public void setQueryTranslatorRuleXrefs(Map<String, QueryTranslatorRuleXref> queryTranslatorRuleXrefs);
}
