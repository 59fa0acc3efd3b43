/*
 * Spring service over the platform entity manager that loads snippets and templates with their
 * lazy collections ready, and prunes snippet values that the template no longer backs. The find
 * methods run in read-only transactions and force-load the field map and the template's group
 * list, so callers can read them after the transaction ends. removeDirtyFields runs in a writable
 * transaction on a freshly loaded managed copy, not on the object passed in.
 */
package io.lanrara.cms.snippet.service;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetField;
import io.lanrara.cms.snippet.domain.CodeSnippetFieldImpl;
import io.lanrara.cms.snippet.domain.CodeSnippetImpl;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplate;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplateImpl;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.dalnovan.cms.field.domain.FieldDefinition;
import org.dalnovan.cms.field.domain.FieldGroup;
import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCodeSnippetService")
public class CodeSnippetServiceImpl implements CodeSnippetService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * 필드 값들과 틀의 필드 그룹들까지 읽어 둔다 (트랜잭션 밖에서도 볼 수 있도록)
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CodeSnippet findCodeSnippetById(Long id) {
        // A null id returns null without a query, because JPA find rejects a null primary key.
        CodeSnippet codeSnippet = id == null ? null : em.find(CodeSnippetImpl.class, id);
        if (codeSnippet != null) {
            Hibernate.initialize(codeSnippet.getCodeSnippetFields());
            // The template may be null; initialize passes null straight through.
            initialize(codeSnippet.getCodeSnippetTemplate());
        }
        return codeSnippet;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CodeSnippetTemplate findCodeSnippetTemplateById(Long id) {
        return initialize(id == null ? null : em.find(CodeSnippetTemplateImpl.class, id));
    }

    /**
     * Touches only the template's group list, not the field definitions inside each group.
     */
    protected CodeSnippetTemplate initialize(CodeSnippetTemplate template) {
        if (template != null) {
            Hibernate.initialize(template.getFieldGroups());
        }
        return template;
    }

    @Override
    public CodeSnippetField createCodeSnippetField() {
        // Returns a new unsaved value with no id, name or snippet. To have cascade save it, set
        // its name, value and snippet, then add it to the snippet's map under its name.
        return new CodeSnippetFieldImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeDirtyFields(CodeSnippet codeSnippet) {
        if (codeSnippet == null || codeSnippet.getId() == null) {
            return;
        }
        // Reloads by id so the removals act on the managed entity and reach the database on
        // commit. Edits to the map of the object passed in are ignored. An unsaved or deleted
        // snippet is a no-op.
        CodeSnippet managed = em.find(CodeSnippetImpl.class, codeSnippet.getId());
        if (managed == null) {
            return;
        }
        // Collects every field definition name across the template's groups. For example, groups
        // defining {title, body} and {link} allow those three names, so a stored value named
        // "image" is removed. With no template the set stays empty and every value is removed.
        Set<String> fieldNames = new HashSet<>();
        if (managed.getCodeSnippetTemplate() != null) {
            for (FieldGroup fieldGroup : managed.getCodeSnippetTemplate().getOrderedFieldGroups()) {
                for (FieldDefinition fieldDefinition : fieldGroup.getFieldDefinitions()) {
                    fieldNames.add(fieldDefinition.getName());
                }
            }
        }
        // Removing through the entry-set iterator changes the map while looping without a
        // ConcurrentModificationException. Each removed value is then deleted through orphan
        // removal.
        Iterator<Map.Entry<String, CodeSnippetField>> iterator = managed.getCodeSnippetFields().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CodeSnippetField> entry = iterator.next();
            if (!fieldNames.contains(entry.getKey())) {
                // orphanRemoval 로 지워진다
                iterator.remove();
            }
        }
    }
}
