/*
 * Records a snapshot of a dynamic price as a row in T_DYNAMIC_PRICE_INFO. build copies the price's
 * current values, stamps the current time and the admin user from the request context, and returns
 * the same object so it can be passed on for saving. Apart from build the class offers only
 * getters, so its values change only through build.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.dalnovan.common.web.BroadleafRequestContext;

@Entity
@Table(name = "T_DYNAMIC_PRICE_INFO")
@Description(name = "동적 가격 기록", comment = "동적 가격을 저장한 때의 값")
public class DynamicPriceInfoImpl implements DynamicPriceInfo {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceInfo", columnName = "DYNAMIC_PRICE_INFO_ID")
    protected Long id;

    /**
     * Keeps the price id as a plain number rather than a relation, so a record's only link to the
     * entity is that id.
     */
    @Column(name = "DYNAMIC_PRICE_ID", nullable = false)
    @IndexField
    @Description(name = "동적 가격 ID")
    protected Long dynamicPriceId;

    @Column(name = "NAME")
    @Description(name = "이름")
    protected String name;

    /**
     * Stored as the code string that build takes from the price's discount type.
     */
    @Column(name = "DISCOUNT_TYPE")
    @Description(name = "할인 방식")
    protected String discountType;

    @Column(name = "DISCOUNT_VALUE", precision = 19, scale = 5)
    @Description(name = "할인 값")
    protected BigDecimal value;

    @Column(name = "AVAILABLE_AT")
    @Description(name = "시작 일시")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "끝 일시")
    protected LocalDateTime availableUntil;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active;

    @Column(name = "SAVED_AT")
    @Description(name = "저장 일시")
    protected LocalDateTime savedAt;

    @Column(name = "SAVED_BY")
    @Description(name = "저장한 관리자 ID")
    protected Long savedBy;

    /**
     * 동적 가격의 지금 값을 담는다.
     */
    public DynamicPriceInfoImpl build(DynamicPrice dynamicPrice) {
        // With a null price the copied fields keep their current values, and only savedAt and
        // savedBy are set.
        if (dynamicPrice != null) {
            this.dynamicPriceId = dynamicPrice.getId();
            this.name = dynamicPrice.getName();
            this.discountType = EnumTypeUtil.getType(dynamicPrice.getDiscountType());
            this.value = dynamicPrice.getValue();
            this.availableAt = dynamicPrice.getAvailableAt();
            this.availableUntil = dynamicPrice.getAvailableUntil();
            this.active = dynamicPrice.isActive();
        }
        // Uses the server clock at the moment build runs, not the moment the row is saved.
        this.savedAt = LocalDateTime.now();
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // Without a request context, savedBy stays null instead of failing.
        this.savedBy = context == null ? null : context.getAdminUserId();
        // Returning this allows chaining, e.g. save(new DynamicPriceInfoImpl().build(price)).
        return this;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDiscountType() {
        return discountType;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public boolean isActive() {
        // A null active value, as on a record built from a null price, reads as false.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public LocalDateTime getSavedAt() {
        return savedAt;
    }

    @Override
    public Long getSavedBy() {
        return savedBy;
    }
}
