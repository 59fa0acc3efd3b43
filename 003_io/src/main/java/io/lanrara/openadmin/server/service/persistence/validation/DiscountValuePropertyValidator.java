/*
 * Validates a discount amount according to the discount type held in another property, whose name
 * is given by OTHER_FIELDS. Fixed-price, amount-off, addition and subtraction types need a number
 * that Money accepts as truncated. Percentage types need a number above 0 and at most 100. Any
 * other type, or a type property that is missing or null, passes without checks.
 */
package io.lanrara.openadmin.server.service.persistence.validation;

import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidationResult;
import org.dalnovan.openadmin.server.service.persistence.validation.PropertyValidator;
import org.springframework.stereotype.Service;

/**
 * 할인값 숫자 필드에 대해 할인방식에 따라 개별 검증
 */
@Service("rcmDiscountValuePropertyValidator")
public class DiscountValuePropertyValidator implements PropertyValidator {

    @Override
    public PropertyValidationResult validate(Entity entity, Serializable instance, Map<String, FieldMetadata> entityFieldMetadata, Map<String, String> validationConfiguration, BasicFieldMetadata propertyMetadata, String propertyName, String value, boolean submittedEntity) {
    	String discountTypeProperty = validationConfiguration.get("OTHER_FIELDS");
        Property discountType = entity.findProperty(discountTypeProperty);
        if (discountType != null && discountType.getValue() != null) {
            // The type value is compared with the string types of both OfferDiscountType and
            // ModifierType.
            if (discountType.getValue().equals(OfferDiscountType.FIX_PRICE.getType()) 
            		|| discountType.getValue().equals(OfferDiscountType.AMOUNT_OFF.getType())
            		
            		|| discountType.getValue().equals(ModifierType.ADDITION.getType())
            		|| discountType.getValue().equals(ModifierType.SUBTRACTION.getType())
            		) {
                try {
                    // A null or non-numeric value throws here and is caught below, which gives the
                    // invalid-number result.
                    BigDecimal amount = new BigDecimal(value);
                    Money money=new Money(amount);
                    if(!money.validateTruncated()) {
                    	// The failure message is the localized text followed by Money's default
                    	// truncation multiplier.
                    	return new PropertyValidationResult(false, BLCMessageUtils.getMessage("error.money.field.must.be.an.truncated.amount")+ Money.getDefaultTruncationMultiplier());
                    }else {
                    	return new PropertyValidationResult(true, "");
                    }
                } catch (Exception e) {
                    return new PropertyValidationResult(false, "error.message.field.must.be.an.valid.number");
                }
            } else if (discountType.getValue().equals(OfferDiscountType.PERCENT_OFF.getType())
            		|| discountType.getValue().equals(ModifierType.PERCENTAGE.getType())
            		|| discountType.getValue().equals(ModifierType.PERCENTAGE_SUBTRACTION.getType())
            		) {
            	// Example: "0" and "-5" fail as invalid numbers, "100" passes, and "100.5" fails
            	// with the under-hundred message; an unparseable value becomes the null fallback
            	// and also fails.
            	Double num = NumberUtil.getDouble(value, null);
            	if (num == null) {
            		return new PropertyValidationResult(false, "error.message.field.must.be.an.valid.number");
            	} else if (num.compareTo(0d) <= 0) {
            		return new PropertyValidationResult(false, "error.message.field.must.be.an.valid.number");
            	} else if (num.compareTo(100d) > 0) {
            		return new PropertyValidationResult(false, "error.message.field.must.be.an.under.hundred.percent");
            	}
            }
        }
        
        // Reached for unrecognized types, a missing type property, and percentage values inside
        // (0, 100].
        return new PropertyValidationResult(true, "");
    }

}
