/*
 * Contract for one named value of a code snippet, with a link back to the snippet that owns it.
 */
package io.lanrara.cms.snippet.domain;

import java.io.Serializable;

/**
 * 코드 조각의 필드 하나의 값
 */
public interface CodeSnippetField extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    CodeSnippet getCodeSnippet();

    void setCodeSnippet(CodeSnippet codeSnippet);
}
