/*
 * JPA entity for a code snippet: a named record with an on/off flag that points to a template and
 * holds its field values in a map keyed by field name. The map is the inverse side of
 * CodeSnippetFieldImpl.codeSnippet. Saving or deleting a snippet cascades to its values, and a
 * value taken out of the map is deleted through orphan removal.
 */
package io.lanrara.cms.snippet.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CODE_SNIPPET")
@Description(name = "코드 조각", comment = "틀의 필드들에 값을 넣어 만든 코드 조각. 값은 T_CODE_SNIPPET_FIELD 에 저장된다.")
public class CodeSnippetImpl implements CodeSnippet {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CodeSnippet", columnName = "CODE_SNIPPET_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    /**
     * Nullable, since the mapping has no optional = false.
     * CodeSnippetServiceImpl.removeDirtyFields treats a snippet with no template as allowing no
     * field names, so every stored value is removed.
     */
    @ManyToOne(targetEntity = CodeSnippetTemplateImpl.class)
    @JoinColumn(name = "TEMPLATE_ID")
    @IndexField
    @Description(name = "틀")
    protected CodeSnippetTemplate codeSnippetTemplate;

    @OneToMany(mappedBy = "codeSnippet", targetEntity = CodeSnippetFieldImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, CodeSnippetField> codeSnippetFields = new HashMap<>();

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public CodeSnippetTemplate getCodeSnippetTemplate() {
        return codeSnippetTemplate;
    }

    @Override
    public void setCodeSnippetTemplate(final CodeSnippetTemplate codeSnippetTemplate) {
        this.codeSnippetTemplate = codeSnippetTemplate;
    }

    @Override
    public Map<String, CodeSnippetField> getCodeSnippetFields() {
        return codeSnippetFields;
    }

    /**
     * Replacing the map swaps the whole collection reference. removeDirtyFields edits the existing
     * map in place instead.
     */
    @Override
    public void setCodeSnippetFields(final Map<String, CodeSnippetField> codeSnippetFields) {
        this.codeSnippetFields = codeSnippetFields;
    }
}
