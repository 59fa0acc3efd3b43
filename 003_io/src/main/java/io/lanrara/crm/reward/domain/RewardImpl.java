/*
 * JPA entity for one reward, stored in T_REWARD with joined inheritance. Its type decides what it
 * gives: a MILEAGE reward deposits its amount and an OFFER reward grants the offer named by
 * assignableOfferId. RewardTemplateProcessServiceImpl reads these fields when a template runs and
 * skips rewards whose active flag is false.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.reward.service.type.RewardType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD")
@Description(name = "리워드", comment = "고객에게 주는 리워드 하나: 마일리지 적립 또는 특전 지급")
public class RewardImpl implements Reward {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Reward", columnName = "REWARD_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Kept as the RewardType code string rather than the object, and new rewards default to
     * MILEAGE's code.
     */
    @Column(name = "REWARD_TYPE", nullable = false)
    @Description(name = "리워드 종류", comment = "RewardType: MILEAGE, OFFER")
    protected String rewardType = RewardType.MILEAGE.getType();

    /**
     * Used for MILEAGE rewards, where the process service rejects null, zero or negative amounts
     * as INVALID_REWARD. Precision 19 with scale 5 keeps up to five decimal places.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @Description(name = "적립 금액", comment = "마일리지 리워드의 적립 금액")
    protected BigDecimal amount;

    /**
     * Used for OFFER rewards, where a null id makes the process service reject the reward as
     * INVALID_REWARD.
     */
    @Column(name = "ASSIGNABLE_OFFER_ID")
    @Description(name = "특전 ID", comment = "특전 리워드가 지급할 특전")
    protected Long assignableOfferId;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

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

    /**
     * Converts the stored code back into a RewardType through EnumTypeUtil. The process service
     * treats any result other than MILEAGE or OFFER as INVALID_REWARD.
     */
    @Override
    public RewardType getRewardType() {
        return EnumTypeUtil.getEnumType(RewardType.class, rewardType);
    }

    @Override
    public void setRewardType(final RewardType rewardType) {
        this.rewardType = EnumTypeUtil.getType(rewardType);
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public Long getAssignableOfferId() {
        return assignableOfferId;
    }

    @Override
    public void setAssignableOfferId(final Long assignableOfferId) {
        this.assignableOfferId = assignableOfferId;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
