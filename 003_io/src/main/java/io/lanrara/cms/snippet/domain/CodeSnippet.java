package io.lanrara.cms.snippet.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.util.Map;

/**
 * 틀({@link CodeSnippetTemplate})의 필드들에 값을 넣어 만든 코드 조각. 값은 필드 이름 별 {@link CodeSnippetField} 로 담긴다.
 */
public interface CodeSnippet extends Historical, Serializable {

    String getName();

    void setName(String name);

    boolean isActive();

    void setActive(boolean active);

    CodeSnippetTemplate getCodeSnippetTemplate();

    void setCodeSnippetTemplate(CodeSnippetTemplate codeSnippetTemplate);

    /**
     * 필드 이름 -> 값
     */
    Map<String, CodeSnippetField> getCodeSnippetFields();

    void setCodeSnippetFields(Map<String, CodeSnippetField> codeSnippetFields);
}
