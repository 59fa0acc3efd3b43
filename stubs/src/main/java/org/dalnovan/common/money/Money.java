/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.dalnovan.common.util.BLCSystemProperty;

/**
 * An amount of money, held as a {@link BigDecimal}. A missing amount counts as zero.
 */
public class Money implements Serializable {

    /** setting that gives the unit every amount must be a whole multiple of (see {@link #validateTruncated()}) */
    private static final String TRUNCATION_MULTIPLIER_PROPERTY = "money.default.truncation.multiplier";

    public static final Money ZERO = new Money(BigDecimal.ZERO);

    private final BigDecimal amount;

    public Money(BigDecimal amount) {
        this.amount = amount == null ? BigDecimal.ZERO : amount;
    }

    public Money(String amount) {
        this(amount == null ? null : new BigDecimal(amount.trim()));
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean greaterThan(Money other) {
        return amount.compareTo(other == null ? BigDecimal.ZERO : other.amount) > 0;
    }

    public boolean lessThan(BigDecimal other) {
        return amount.compareTo(other == null ? BigDecimal.ZERO : other) < 0;
    }

    /**
     * @return this amount as a percentage of base (this / base * 100), with the given number of decimals;
     *         null when base is missing or zero
     */
    public Double getPercentage(Money base, int scale, RoundingMode roundingMode) {
        if (base == null || base.amount.signum() == 0) {
            return null;
        }
        return amount.multiply(BigDecimal.valueOf(100)).divide(base.amount, scale, roundingMode).doubleValue();
    }

    /**
     * @return whether the amount is a whole multiple of {@link #getDefaultTruncationMultiplier()}
     */
    public boolean validateTruncated() {
        BigDecimal multiplier = getDefaultTruncationMultiplier();
        if (multiplier.signum() == 0) {
            return true;
        }
        return amount.remainder(multiplier).signum() == 0;
    }

    /**
     * @return the unit amounts are truncated to: the setting {@value #TRUNCATION_MULTIPLIER_PROPERTY}, 1 by default
     */
    public static BigDecimal getDefaultTruncationMultiplier() {
        return new BigDecimal(BLCSystemProperty.resolveSystemProperty(TRUNCATION_MULTIPLIER_PROPERTY, "1").trim());
    }

    @Override
    public String toString() {
        return amount.toPlainString();
    }
}
