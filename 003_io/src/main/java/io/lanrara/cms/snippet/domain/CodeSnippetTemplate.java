package io.lanrara.cms.snippet.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.cms.field.domain.FieldGroup;

/**
 * 코드 조각의 틀: 입력할 필드 그룹들과 렌더링할 템플릿
 */
public interface CodeSnippetTemplate extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * 렌더링할 템플릿 경로
     */
    String getTemplatePath();

    void setTemplatePath(String templatePath);

    List<FieldGroup> getFieldGroups();

    void setFieldGroups(List<FieldGroup> fieldGroups);

    /**
     * 순서대로 놓인 필드 그룹들 (빈 자리 없이)
     */
    List<FieldGroup> getOrderedFieldGroups();
}
