package io.lanrara.framework.admin.query.domain;

/**
 * 물리명 정보의 일부 규칙 맵핑
 */
public interface QueryTranslatorRuleXref {
}
