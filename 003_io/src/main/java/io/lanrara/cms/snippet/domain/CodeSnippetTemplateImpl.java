/*
 * JPA entity for a snippet template: a name, a path to the template that renders the snippet, and
 * an ordered list of field groups. The field definitions in those groups decide which values a
 * snippet may keep. The groups are joined many-to-many through T_CODE_SNIPPET_TEMPLATE_FLD_GRP,
 * with each list position stored in GROUP_ORDER. getOrderedFieldGroups returns that list without
 * holes, and CodeSnippetServiceImpl reads it to collect the allowed field names.
 */
package io.lanrara.cms.snippet.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.dalnovan.cms.field.domain.FieldGroup;
import org.dalnovan.cms.field.domain.FieldGroupImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.ValidationConfiguration;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CODE_SNIPPET_TEMPLATE")
@Description(name = "코드 조각 틀", comment = "코드 조각에 입력할 필드 그룹들과 렌더링할 템플릿")
public class CodeSnippetTemplateImpl implements CodeSnippetTemplate {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CodeSnippetTemplate", columnName = "TEMPLATE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * The ValidationConfiguration annotation names the validator
     * "rcmTemplatePathPropertyValidator" for this field. Nothing in this class checks the path
     * itself.
     */
    @Column(name = "TEMPLATE_PATH")
    @Description(name = "템플릿 경로")
    @ValidationConfiguration(validationImplementation = "rcmTemplatePathPropertyValidator")
    protected String templatePath;

    /**
     * The list index is persisted in GROUP_ORDER, so reordering the list changes the stored order.
     * There is no cascade, so removing a group from the list deletes only the join row, not the
     * shared group.
     */
    @ManyToMany(targetEntity = FieldGroupImpl.class)
    @AdminPresentation
    @JoinTable(name = "T_CODE_SNIPPET_TEMPLATE_FLD_GRP",
            joinColumns = @JoinColumn(name = "TEMPLATE_ID"),
            inverseJoinColumns = @JoinColumn(name = "FLD_GROUP_ID"))
    @OrderColumn(name = "GROUP_ORDER")
    @Description(name = "필드 그룹들")
    protected List<FieldGroup> fieldGroups = new ArrayList<>();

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
    public String getTemplatePath() {
        return templatePath;
    }

    @Override
    public void setTemplatePath(final String templatePath) {
        this.templatePath = templatePath;
    }

    @Override
    public List<FieldGroup> getFieldGroups() {
        return fieldGroups;
    }

    @Override
    public void setFieldGroups(final List<FieldGroup> fieldGroups) {
        this.fieldGroups = fieldGroups;
    }

    /**
     * Example: join rows at GROUP_ORDER 0 and 2 load as [g0, null, g2], and this returns [g0, g2].
     * The stream collects into a new list, so adding to the result leaves the template's own list
     * unchanged.
     */
    @Override
    public List<FieldGroup> getOrderedFieldGroups() {
        // @OrderColumn 에 빈 자리가 있으면 목록에 null 이 생긴다
        return fieldGroups.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
