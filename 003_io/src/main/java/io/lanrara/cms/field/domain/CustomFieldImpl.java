/*
 * JPA entity that stores one custom field definition as a row of T_CUSTOM_FIELD, identified by a
 * sequence ID. Most accessors read or write a field directly. The field type is kept as a plain
 * string. getFieldType turns a blank value into the STRING type, and both enum views read it
 * through that method, so they agree with each other. getLabel and getRuleFieldName combine name,
 * friendlyName and caller input into the strings the rule builder uses.
 */
package io.lanrara.cms.field.domain;

import io.lanrara.cms.field.domain.type.CustomFieldType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationImpl;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * JOINED inheritance keeps any subclass columns in a separate table that is joined to this one by
 * the ID.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_FIELD")
@Description(name = "맞춤 필드", comment = "관리자가 상품, 고객 등의 엔티티에 덧붙이는 필드의 정의")
public class CustomFieldImpl implements CustomField {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomField", columnName = "CUSTOM_FIELD_ID")
    protected Long id;

    /**
     * The index covers TARGET_ENTITY and NAME together, because fields are looked up by target
     * entity and read by name. The annotation shown is an index only; it does not declare
     * uniqueness.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField(columnNames = {"TARGET_ENTITY", "NAME"})
    @Description(name = "필드 이름", comment = "대상 엔티티의 속성 map 의 키")
    protected String name;

    @Column(name = "FRIENDLY_NAME")
    @Description(name = "화면 이름")
    protected String friendlyName;

    @Column(name = "TARGET_ENTITY", nullable = false)
    @Description(name = "대상 엔티티", comment = "CustomFieldTargetEntityType: 엔티티 클래스 이름")
    protected String targetEntity;

    @Column(name = "FIELD_TYPE")
    @Description(name = "필드 유형", comment = "SupportedFieldType 의 이름")
    protected String fieldType = CustomFieldType.STRING.getType();

    @Column(name = "ENUMERATION")
    @Description(name = "열거형 클래스")
    protected String broadleafEnumeration;

    @Column(name = "COLUMN_WIDTH")
    protected String columnWidth;

    @Column(name = "FIELD_GROUP")
    @Description(name = "그룹")
    protected String group;

    @Column(name = "GROUP_ORDER")
    protected Integer groupOrder;

    @Column(name = "TAB")
    @Description(name = "탭")
    protected String tab;

    @Column(name = "TAB_ORDER")
    protected Integer tabOrder;

    @Column(name = "HELP_TEXT", length = 1000)
    protected String helpText;

    @Column(name = "HINT")
    protected String hint;

    @Column(name = "TOOLTIP", length = 1000)
    protected String tooltip;

    /**
     * Primitive booleans such as this one start as false until they are set.
     */
    @Column(name = "LARGE_ENTRY")
    protected boolean largeEntry;

    @Column(name = "FIELD_ORDER")
    @Description(name = "순서")
    protected Integer order;

    @Column(name = "GRID_ORDER")
    protected Integer gridOrder;

    @Column(name = "GRID_VISIBLE")
    @Description(name = "목록에 보임")
    protected boolean gridVisible;

    @Column(name = "DEFAULT_VALUE")
    protected String defaultValue;

    @Column(name = "MAX_LENGTH")
    protected Integer maxLength;

    /**
     * Holds the choices for a select field. CustomFieldServiceImpl initializes this association
     * and its values before caching, so the choices can still be read after the transaction ends.
     */
    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_ID")
    @Description(name = "선택지", comment = "선택 필드의 선택지 (DataDrivenEnumeration)")
    protected DataDrivenEnumeration dataDrivenEnumeration;

    @Column(name = "ADDITIONAL_FOREIGN_KEY_CLASS")
    @Description(name = "참조 엔티티 클래스")
    protected String additionalForeignKeyClass;

    /**
     * The annotation names the validator bean "rcmIsRegexValueValidator" for this column.
     */
    @Column(name = "VALIDATION_REGEX")
    @ValidationConfiguration(validationImplementation = "rcmIsRegexValueValidator")
    protected String validationRegEx;

    @Column(name = "VALIDATION_ERROR_MESSAGE_KEY")
    protected String validationErrorMessageKey;

    @Column(name = "REQUIRED_FLAG")
    protected boolean requiredFlag;

    @Column(name = "HIDDEN")
    protected boolean hidden;

    @Column(name = "SEARCH_FACET")
    @Description(name = "검색 필터 사용")
    protected boolean searchFacet;

    @Column(name = "ABBREVIATION")
    @Description(name = "약어", comment = "검색 필터로 쓸 때의 고유한 약어")
    protected String abbreviation;

    @Column(name = "SHOW_RULE_BUILDER")
    @Description(name = "규칙 빌더에 보임")
    protected boolean showRuleBuilder;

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
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public String getTargetEntity() {
        return targetEntity;
    }

    @Override
    public void setTargetEntity(final String targetEntity) {
        this.targetEntity = targetEntity;
    }

    @Override
    public String getFieldType() {
        // Returns the stored type, or "STRING" when it is null, empty or whitespace. For example,
        // a stored "" gives "STRING" and a stored "COLOR" gives "COLOR".
        return StringUtils.defaultIfBlank(fieldType, CustomFieldType.STRING.getType());
    }

    @Override
    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public SupportedFieldType getSupportedFieldType() {
        // Resolves the type string against SupportedFieldType and passes SupportedFieldType.STRING
        // as the fallback argument.
        return EnumTypeUtil.getEnumType(SupportedFieldType.class, getFieldType(), SupportedFieldType.STRING);
    }

    @Override
    public CustomFieldType getCustomFieldType() {
        // Resolves the same string against CustomFieldType and passes STRING as the fallback, so
        // both views start from one input.
        return EnumTypeUtil.getEnumType(CustomFieldType.class, getFieldType(), CustomFieldType.STRING);
    }

    @Override
    public String getBroadleafEnumeration() {
        return broadleafEnumeration;
    }

    @Override
    public String getColumnWidth() {
        return columnWidth;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public Integer getGroupOrder() {
        return groupOrder;
    }

    @Override
    public String getTab() {
        return tab;
    }

    @Override
    public Integer getTabOrder() {
        return tabOrder;
    }

    @Override
    public String getHelpText() {
        return helpText;
    }

    @Override
    public String getHint() {
        return hint;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public boolean isLargeEntry() {
        return largeEntry;
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public Integer getGridOrder() {
        return gridOrder;
    }

    @Override
    public boolean isGridVisible() {
        return gridVisible;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public DataDrivenEnumeration getDataDrivenEnumeration() {
        return dataDrivenEnumeration;
    }

    @Override
    public String getAdditionalForeignKeyClass() {
        return additionalForeignKeyClass;
    }

    @Override
    public String getValidationRegEx() {
        return validationRegEx;
    }

    @Override
    public String getValidationErrorMessageKey() {
        return validationErrorMessageKey;
    }

    @Override
    public boolean isRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isSearchFacet() {
        return searchFacet;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public boolean isShowRuleBuilder() {
        return showRuleBuilder;
    }

    @Override
    public String getLabel(String entityName) {
        // Uses friendlyName when it is not blank; otherwise uses name.
        String label = StringUtils.defaultIfBlank(friendlyName, name);
        // With no entity name, the label is returned without a prefix.
        if (StringUtils.isBlank(entityName)) {
            return label;
        }
        // Only the first letter of the entity name is uppercased. For example, entityName
        // "product" with friendlyName "Color" gives "Product - Color", and with a blank
        // friendlyName and name "color" it gives "Product - color".
        return StringUtils.capitalize(entityName) + " - " + label;
    }

    @Override
    public String getRuleFieldName(String attributeGetter, String separator) {
        // Adds "()" only when it is missing, so both "getProductAttributes" and
        // "getProductAttributes()" become "getProductAttributes()".
        String getter = StringUtils.endsWith(attributeGetter, "()") ? attributeGetter : attributeGetter + "()";
        // A null separator becomes an empty string. For example, "getProductAttributes", "---" and
        // name "color" give "getProductAttributes()---color".
        return getter + StringUtils.defaultString(separator) + name;
    }
}
