/*
 * JPA entity for a single field value of a code snippet, one row in T_CODE_SNIPPET_FIELD. Its name
 * is the key under which CodeSnippetImpl keeps it in its field map. Its codeSnippet field is the
 * owning side of that relation, so the CODE_SNIPPET_ID column is written from here.
 */
package io.lanrara.cms.snippet.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CODE_SNIPPET_FIELD")
@Description(name = "코드 조각 필드 값")
public class CodeSnippetFieldImpl implements CodeSnippetField {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CodeSnippetField", columnName = "FIELD_ID")
    protected Long id;

    /**
     * Must match the name of a field definition in the snippet template's groups, or
     * CodeSnippetServiceImpl.removeDirtyFields deletes this row. Two values with the same name in
     * one snippet would collide under one map key.
     */
    @Column(name = "NAME", nullable = false)
    @Description(name = "필드 이름")
    protected String name;

    @Text
    @Column(name = "FIELD_VALUE")
    @Description(name = "값")
    protected String value;

    /**
     * optional = false means a value cannot be saved without a snippet. Set this reference as well
     * as putting the value in the snippet's map, because only this side writes the join column.
     */
    @ManyToOne(targetEntity = CodeSnippetImpl.class, optional = false)
    @JoinColumn(name = "CODE_SNIPPET_ID")
    @IndexField
    @Description(name = "코드 조각")
    protected CodeSnippet codeSnippet;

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
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public CodeSnippet getCodeSnippet() {
        return codeSnippet;
    }

    @Override
    public void setCodeSnippet(final CodeSnippet codeSnippet) {
        this.codeSnippet = codeSnippet;
    }
}
