package io.lanrara.core.fulfillment.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 지역별 추가 배송비 (예: 제주/도서산간). 우편번호 범위에 드는 배송지에 추가 금액을 매긴다.
 */
public interface DiscriminateFee extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getStartPostalCode();

    void setStartPostalCode(String startPostalCode);

    String getEndPostalCode();

    void setEndPostalCode(String endPostalCode);

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    boolean isActive();

    void setActive(boolean active);
}
