package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 적립금 계정의 입금 또는 출금 한 건
 */
public interface CreditTransaction extends Serializable, AuditCreated {

    Long getId();

    Credit getCredit();

    void setCredit(Credit credit);

    /**
     * 거래 방향: CreditProcessType 의 type (ADD, SUBTRACT)
     */
    String getCreditProcessType();

    void setCreditProcessType(String creditProcessType);

    /**
     * 거래 사유: 입금이면 CreditAddType, 출금이면 CreditSubtractType 의 type
     */
    String getCause();

    void setCause(String cause);

    /**
     * 고객에게 보여줄 설명
     */
    String getDescription();

    void setDescription(String description);

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    /**
     * 유효한 거래인지 (확인이 필요한 입금은 확인 전까지 꺼져 있다)
     */
    boolean isActive();

    void setActive(boolean active);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    /**
     * 입금의 소멸 일시 (없으면 소멸하지 않는다)
     */
    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
