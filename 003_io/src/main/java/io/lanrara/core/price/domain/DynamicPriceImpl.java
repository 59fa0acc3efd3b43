/*
 * Persists a dynamic price as a JPA entity in T_DYNAMIC_PRICE. The discount type is stored as its
 * code string and converted to and from DynamicPriceDiscountType in the accessors. Product and
 * customer matching rules are kept as rule-builder JSON in two string maps, each in its own
 * collection table keyed by the price id and a rule key, and both are loaded eagerly with the
 * entity. It also implements the Priority template through its priority field.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.price.service.type.DynamicPriceDiscountType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.ValidationConfiguration;

/**
 * JOINED inheritance lets subclasses add their own tables, joined to T_DYNAMIC_PRICE by primary
 * key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYNAMIC_PRICE")
@Description(name = "동적 가격", comment = "조건에 맞으면 기간 동안 상품 가격을 바꾸는 설정")
public class DynamicPriceImpl implements DynamicPrice, Priority {

    private static final long serialVersionUID = 1L;

    /** the rule builder's JSON of no rule */
    private static final String EMPTY_RULE = "{\"data\":[]}";

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPrice", columnName = "DYNAMIC_PRICE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Holds the type code rather than the object, so the column contains plain text such as
     * PERCENT_OFF; getDiscountType resolves it on each call.
     */
    @Column(name = "DISCOUNT_TYPE")
    @Description(name = "할인 방식", comment = "DynamicPriceDiscountType")
    protected String discountType;

    /**
     * Precision 19 with scale 5 leaves 14 digits before the decimal point, so 12.5 is stored as
     * 12.50000. The validator is handed discountType as another field so that it can read that
     * field too.
     */
    @Column(name = "DISCOUNT_VALUE", precision = 19, scale = 5)
    @Description(name = "할인 값")
    @ValidationConfiguration(validationImplementation = "rcmDiscountValuePropertyValidator",
            configurationItems = @ConfigurationItem(itemName = "OTHER_FIELDS", itemValue = "discountType"))
    protected BigDecimal value;

    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority;

    @Column(name = "AVAILABLE_AT")
    @Description(name = "시작 일시")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "끝 일시")
    protected LocalDateTime availableUntil;

    /**
     * Starts false, so a new dynamic price stays off until it is set active.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = false;

    /**
     * The map key is the RULE_KEY column and each value is rule JSON of up to 4000 characters. The
     * admin presentation shows key PRODUCTJson and uses EMPTY_RULE as its empty value.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "T_DYNAMIC_PRICE_PRODUCT_RULE", joinColumns = @JoinColumn(name = "DYNAMIC_PRICE_ID"))
    @MapKeyColumn(name = "RULE_KEY")
    @Column(name = "MATCH_RULE", length = 4000)
    @AdminPresentationMap(keys = "PRODUCTJson", emptyValue = EMPTY_RULE)
    @Description(name = "상품 규칙", comment = "규칙 빌더의 JSON")
    protected Map<String, String> dynamicPriceProductRuleXrefs = new HashMap<>();

    /**
     * Same layout as the product rules, but in T_DYNAMIC_PRICE_CUSTOMER_RULE under key
     * CUSTOMERJson; both rule sets share the same empty form.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "T_DYNAMIC_PRICE_CUSTOMER_RULE", joinColumns = @JoinColumn(name = "DYNAMIC_PRICE_ID"))
    @MapKeyColumn(name = "RULE_KEY")
    @Column(name = "MATCH_RULE", length = 4000)
    @AdminPresentationMap(keys = "CUSTOMERJson", emptyValue = EMPTY_RULE)
    @Description(name = "고객 규칙", comment = "규칙 빌더의 JSON")
    protected Map<String, String> dynamicPriceRuleXrefs = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DynamicPriceDiscountType getDiscountType() {
        // Resolves the stored code to the matching constant on every call, e.g. "AMOUNT_OFF" to
        // AMOUNT_OFF.
        return EnumTypeUtil.getEnumType(DynamicPriceDiscountType.class, discountType);
    }

    @Override
    public void setDiscountType(DynamicPriceDiscountType discountType) {
        this.discountType = EnumTypeUtil.getType(discountType);
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isActive() {
        // Boolean.TRUE.equals turns a null column value into false instead of failing on unboxing.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
