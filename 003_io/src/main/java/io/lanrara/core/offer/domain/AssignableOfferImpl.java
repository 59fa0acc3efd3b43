/*
 * JPA entity implementing AssignableOffer and Priority. Each offer row links to one Offer and
 * carries display texts, a code, flags, a priority and validity settings. Flags and priority have
 * non-null defaults for new instances, and their getters smooth over null columns. The duration
 * type is kept as a type string and converted back through EnumTypeUtil, with SPECIFIC as the
 * fallback.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ASSIGNABLE_OFFER")
@Description(name = "할당 특전", comment = "고객에게 지급할 수 있는 특전(쿠폰)")
public class AssignableOfferImpl implements AssignableOffer, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AssignableOffer", columnName = "ASSIGNABLE_OFFER_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "안내 문구")
    protected String marketingMessage;

    /**
     * The code column is unique and indexed, so two offers cannot share a code.
     */
    @Column(name = "CODE", unique = true)
    @IndexField
    @Description(name = "코드", comment = "특전을 구분하는 고유 코드")
    protected String code;

    /**
     * Defaults to not forced. isForced returns true only for a stored TRUE.
     */
    @Column(name = "IS_FORCED")
    @Description(name = "자동 지급 여부")
    protected Boolean forced = false;

    @Column(name = "IMAGE_URL")
    @Description(name = "이미지 URL")
    protected String imageUrl;

    /**
     * New offers start at 100, but getPriority turns a null column into 0. A row saved without a
     * priority therefore reads as 0, not 100.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority = 100;

    /**
     * This relation is optional: an offer row may have no Offer. The lookup annotation passes a
     * custom criteria name for the admin picker.
     */
    @ManyToOne(targetEntity = OfferImpl.class)
    @JoinColumn(name = "OFFER_ID")
    @AdminPresentationToOneLookup(customCriteria = "AssignableOfferLookupOffer")
    @IndexField
    @Description(name = "프로모션")
    protected Offer offer;

    /**
     * Holds the type string of AssignableOfferDurationType. getDurationType passes SPECIFIC to
     * EnumTypeUtil as the fallback value.
     */
    @Column(name = "DURATION_TYPE")
    @Description(name = "기간 방식", comment = "AssignableOfferDurationType")
    protected String durationType;

    /**
     * Used with the days-after-issue duration. Nothing here checks it against the duration type,
     * and it may be null.
     */
    @Column(name = "UPTO_DAY")
    @Description(name = "지급 후 사용 가능 일수")
    protected Integer uptoDay;

    /**
     * Start of the fixed availability window. Nothing here checks that it comes before
     * availableUntil.
     */
    @Column(name = "AVAILABLE_AT")
    @Description(name = "시작 일시")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "끝 일시")
    protected LocalDateTime availableUntil;

    /**
     * Defaults to true for new instances. As with forced, a null column reads as inactive.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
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
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean isForced() {
        // Boolean.TRUE.equals avoids a NullPointerException when the column is null.
        return Boolean.TRUE.equals(forced);
    }

    @Override
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public Integer getPriority() {
        // Priority reports 0 for a null column, so sorting never has to handle null.
        return priority == null ? 0 : priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @Override
    public AssignableOfferDurationType getDurationType() {
        // SPECIFIC is passed as the fallback, so a row stored without a duration type reads as
        // SPECIFIC.
        return EnumTypeUtil.getEnumType(AssignableOfferDurationType.class, durationType, AssignableOfferDurationType.SPECIFIC);
    }

    @Override
    public void setDurationType(AssignableOfferDurationType durationType) {
        // Only the type string is stored. Reading it back goes through getDurationType and its
        // SPECIFIC fallback.
        this.durationType = EnumTypeUtil.getType(durationType);
    }

    @Override
    public Integer getUptoDay() {
        return uptoDay;
    }

    @Override
    public void setUptoDay(Integer uptoDay) {
        this.uptoDay = uptoDay;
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
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
