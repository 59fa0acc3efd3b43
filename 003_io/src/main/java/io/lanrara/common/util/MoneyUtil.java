/*
 * Builds Money from BigDecimal amounts, treating null as zero on either side, so subtract(null, 5)
 * gives Money of -5.
 */
package io.lanrara.common.util;

import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

public class MoneyUtil {

    public static Money getMoney(BigDecimal amount) {
        return new Money(amount == null ? BigDecimal.ZERO : amount);
    }

    /**
     * amount - subtracted. 없는 값은 0 으로 본다.
     */
    public static Money subtract(BigDecimal amount, BigDecimal subtracted) {
        BigDecimal left = amount == null ? BigDecimal.ZERO : amount;
        BigDecimal right = subtracted == null ? BigDecimal.ZERO : subtracted;
        return new Money(left.subtract(right));
    }
}
