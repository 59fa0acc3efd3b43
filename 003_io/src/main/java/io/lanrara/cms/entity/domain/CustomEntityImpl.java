/*
 * JPA entity for an admin-defined custom entity: its menu placement, the comma-separated list and
 * form field specs, its field definitions and its link to a parent custom entity. The target
 * entity type is kept as a string code and converted to and from the enum in its accessors. Field
 * definitions and parent links are owned collections that cascade and drop orphans, so editing
 * those lists is what adds or deletes their rows. getHeaderFieldList and getFieldConfigMap derive
 * fresh views on each call.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.BatchSize;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY")
@Description(name = "맞춤 엔티티", comment = "관리자가 필드를 정의해 만드는 엔티티. 데이터는 T_CUSTOM_ENTITY_DATA_ROW 에 저장된다.")
public class CustomEntityImpl implements CustomEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Marks a custom field inside listFields; getHeaderFieldList strips it, matching
     * case-insensitively.
     */
    protected static final String CUSTOM_FIELD_PREFIX = "custom|";

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomEntity", columnName = "CUSTOM_ENTITY_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "ALIAS", nullable = false, unique = true)
    @Description(name = "별칭", comment = "메뉴 URL 에 쓰는 고유한 별칭")
    protected String alias;

    /**
     * New instances start active; the service's alias lookup by target type returns only active
     * ones.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Column(name = "ADMIN_MODULE_KEY")
    @Description(name = "관리자 메뉴 모듈 키", comment = "메뉴를 붙일 AdminModule 의 moduleKey")
    protected String adminModuleKey;

    @Column(name = "ADMIN_SECTION_NAME")
    @Description(name = "관리자 메뉴 이름")
    protected String adminSectionName;

    @Column(name = "ADMIN_SECTION_ORDER")
    @Description(name = "관리자 메뉴 순서")
    protected Integer adminSectionOrder;

    /**
     * Holds the enum's type code as produced by EnumTypeUtil.getType, not the enum object, so
     * queries on this column must bind that code.
     */
    @Column(name = "TARGET_ENTITY_TYPE")
    @Description(name = "대상 엔티티", comment = "CustomEntityTargetEntityType: 맞춤 엔티티가 딸린 엔티티")
    protected String customEntityTargetEntityType;

    @Column(name = "LIST_FIELDS", length = 2000)
    @Description(name = "목록 필드", comment = "목록에 보일 필드들, 쉼표로 구분. 맞춤 필드는 custom| 으로 시작")
    protected String listFields;

    @Column(name = "FORM_FIELDS", length = 2000)
    @Description(name = "입력 필드", comment = "입력 화면에 보일 필드들, 쉼표로 구분")
    protected String formFields;

    @Column(name = "USE_SORT_PRIORITY")
    @Description(name = "순서 사용 여부", comment = "행의 순서(priority)를 쓰는지 여부")
    protected boolean useSortPriority;

    /**
     * Each config's customEntity must point at this entity because the relation is mapped from
     * that side; removing a config from this list deletes it on flush, and the list is read back
     * sorted by fieldOrder.
     */
    @OneToMany(mappedBy = "customEntity", targetEntity = FieldConfigImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("fieldOrder")
    @BatchSize(size = 50)
    protected List<FieldConfig> fieldConfigs = new ArrayList<>();

    /**
     * Holds the xrefs in which this entity is the child; setParentCustomEntity leaves at most one
     * entry here.
     */
    @OneToMany(mappedBy = "childCustomEntity", targetEntity = CustomEntityXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<CustomEntityXref> childCustomEntityXrefs = new ArrayList<>();

    /**
     * 관리자 화면의 "상위 맞춤 엔티티" 필드. 값은 childCustomEntityXrefs 에 저장된다.
     * (CustomEntityParentFieldPersistenceProvider 가 읽고 쓴다)
     */
    @Transient
    @AdminPresentation
    protected CustomEntity parentCustomEntity;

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
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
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
    public String getAdminModuleKey() {
        return adminModuleKey;
    }

    @Override
    public void setAdminModuleKey(final String adminModuleKey) {
        this.adminModuleKey = adminModuleKey;
    }

    @Override
    public String getAdminSectionName() {
        return adminSectionName;
    }

    @Override
    public void setAdminSectionName(final String adminSectionName) {
        this.adminSectionName = adminSectionName;
    }

    @Override
    public Integer getAdminSectionOrder() {
        return adminSectionOrder;
    }

    @Override
    public void setAdminSectionOrder(final Integer adminSectionOrder) {
        this.adminSectionOrder = adminSectionOrder;
    }

    @Override
    public CustomEntityTargetEntityType getCustomEntityTargetEntityType() {
        // Converts the stored code back to the enum constant through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(CustomEntityTargetEntityType.class, customEntityTargetEntityType);
    }

    @Override
    public void setCustomEntityTargetEntityType(final CustomEntityTargetEntityType customEntityTargetEntityType) {
        this.customEntityTargetEntityType = EnumTypeUtil.getType(customEntityTargetEntityType);
    }

    @Override
    public String getListFields() {
        // A null column comes back as an empty string, so callers can split it without a null
        // check.
        return StringUtils.defaultString(listFields);
    }

    @Override
    public void setListFields(final String listFields) {
        this.listFields = listFields;
    }

    @Override
    public List<String> getHeaderFieldList() {
        List<String> headerFields = new ArrayList<>();
        // StringUtils.split drops empty tokens, so a,,b yields two items. For name,
        // custom|color,CUSTOM|size,custom|color the result is [name, color, size]: entries are
        // trimmed, the prefix is removed regardless of case, unprefixed names are kept as they
        // are, and a repeat keeps its first position.
        for (String field : StringUtils.split(getListFields(), ",")) {
            String name = field.trim();
            if (StringUtils.startsWithIgnoreCase(name, CUSTOM_FIELD_PREFIX)) {
                name = name.substring(CUSTOM_FIELD_PREFIX.length());
            }
            // An entry that is only the prefix leaves an empty name and is skipped.
            if (StringUtils.isNotEmpty(name) && !headerFields.contains(name)) {
                headerFields.add(name);
            }
        }
        return headerFields;
    }

    @Override
    public String getFormFields() {
        // Unlike getListFields, a null column is returned as null.
        return formFields;
    }

    @Override
    public void setFormFields(final String formFields) {
        this.formFields = formFields;
    }

    @Override
    public boolean isUseSortPriority() {
        return useSortPriority;
    }

    @Override
    public void setUseSortPriority(final boolean useSortPriority) {
        this.useSortPriority = useSortPriority;
    }

    @Override
    public List<FieldConfig> getFieldConfigs() {
        return fieldConfigs;
    }

    @Override
    public void setFieldConfigs(final List<FieldConfig> fieldConfigs) {
        this.fieldConfigs = fieldConfigs;
    }

    @Override
    public Map<String, FieldConfig> getFieldConfigMap() {
        // Built on each call in list order; if two configs share a name, the later one replaces
        // the value but the key keeps its first position.
        Map<String, FieldConfig> map = new LinkedHashMap<>();
        for (FieldConfig config : fieldConfigs) {
            map.put(config.getName(), config);
        }
        return map;
    }

    @Override
    public List<CustomEntityXref> getChildCustomEntityXrefs() {
        return childCustomEntityXrefs;
    }

    @Override
    public void setChildCustomEntityXrefs(final List<CustomEntityXref> childCustomEntityXrefs) {
        this.childCustomEntityXrefs = childCustomEntityXrefs;
    }

    @Override
    public void setParentCustomEntity(final CustomEntity parentCustomEntity) {
        // The transient field only carries the chosen value for the admin screen; the persisted
        // link is the xref list rebuilt below.
        this.parentCustomEntity = parentCustomEntity;
        // Clearing first leaves at most one parent afterwards; orphan removal deletes the old xref
        // rows on flush.
        childCustomEntityXrefs.clear();
        if (parentCustomEntity != null) {
            // The new xref joins the list that cascades from this entity, so saving this entity
            // also persists the link.
            CustomEntityXref xref = new CustomEntityXrefImpl();
            xref.setChildCustomEntity(this);
            xref.setParentCustomEntity(parentCustomEntity);
            childCustomEntityXrefs.add(xref);
        }
    }
}
