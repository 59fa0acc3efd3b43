package io.lanrara.cms.snippet.service;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetField;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplate;

public interface CodeSnippetService {

    CodeSnippet findCodeSnippetById(Long id);

    CodeSnippetTemplate findCodeSnippetTemplateById(Long id);

    /**
     * 저장되지 않은 새 필드 값
     */
    CodeSnippetField createCodeSnippetField();

    /**
     * 코드 조각의 틀에 더 이상 없는 필드의 값들을 지운다.
     */
    void removeDirtyFields(CodeSnippet codeSnippet);
}
