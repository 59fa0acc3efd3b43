/*
 * Adjusts admin persistence for the Credit entity, which serves both ordinary credit and gift
 * cards, told apart by the "CRITERIA_GIFT_CARD" custom criterion. canHandle gates every hook on
 * the ceiling entity name. postInspect reshapes the form metadata for the customer field. preAdd
 * fills a blank account number before the entity is saved, and postAdd then reads that account
 * number back to post an initial ISSUE deposit. The order matters: postAdd's non-null assertion on
 * the account number relies on preAdd having filled it.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.money.Money;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class CreditPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected CreditService creditService;

    @Autowired
    protected CreditTransactionService creditTransactionService;

    @Autowired
    protected BroadleafCurrencyService currencyService;

    /**
     * Matches only when the ceiling entity name equals the Credit type's own name exactly; any
     * other class name, even a related one, does not match.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Credit.class.getName())){
            return true;
        }
        return false;
    }

    /**
     * 크레딧을 조회하는 프로세스에서 customCriteria 를 설정한다.
     * 적립금과 동일한 엔티티(io.lanrara.core.credit.domain.Credit)를 사용하기 때문에,
     * customCriteria 로 구분해서 설정이 진행되도록 한다.
     */
    protected boolean isGiftCardProcess(PersistencePackage persistencePackage) {
        // ArrayUtils.contains returns false for a null criteria array, so a package without custom
        // criteria is treated as ordinary credit.
        return ArrayUtils.contains (persistencePackage.getCustomCriteria(), "CRITERIA_GIFT_CARD");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            boolean isGiftCardProcess = isGiftCardProcess(persistencePackage);

            List<Property> properties = new ArrayList<>();
            // Rebuilds the property array rather than editing it in place, so that a property can
            // be dropped. For a gift card, customer is flagged excluded and left out of the new
            // array; otherwise it is flagged required and kept. Every other property passes
            // through unchanged.
            for(Property property : resultSet.getClassMetaData().getProperties()) {
                if (property.getName().equals("customer")) {
                    // The cast assumes customer carries basic field metadata; any other metadata
                    // kind raises ClassCastException here.
                    BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                    if (isGiftCardProcess) {
                        fmd.setExcluded(true);
                    } else {
                        fmd.setRequired(true);
                        properties.add(property);
                    }
                } else {
                    properties.add(property);
                }
            }

            // Replaces the metadata's property list; for example, with four properties in
            // gift-card mode the result holds three.
            resultSet.getClassMetaData().setProperties(properties.toArray(new Property[properties.size()]));

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                        .withDynamicResultSet(resultSet)
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            // StringUtils.isBlank treats null, empty and whitespace-only values as blank, so only
            // those are replaced with a generated unique number and a number typed by the user is
            // kept. Nothing is added if the accountNumber property is absent.
            for(Property property : persistencePackage.getEntity().getProperties()) {
                if (property.getName().equals("accountNumber") && StringUtils.isBlank(property.getValue())) {
                    String accountNumber = creditService.getUniqueAccountNumber();
                    property.setValue(accountNumber);
                }
            }

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Reads the account number that preAdd filled into the package entity, so this hook
            // depends on preAdd having run first.
            String accountNumber = persistencePackage.getEntity().getPMap().get("accountNumber").getValue();
            // Spring's Assert.notNull throws IllegalArgumentException with this message when the
            // value is null, which stops the deposit.
            Assert.notNull(accountNumber, "AccountNumber 가 존재하지 않습니다.");

            String initialAmount = persistencePackage.getEntity().getPMap().get("initialAmount").getValue();
            Assert.notNull(initialAmount, "initialAmount 가 존재하지 않습니다.");

            String currencyCode = persistencePackage.getEntity().getPMap().get("currency").getValue();
            BroadleafCurrency currency = currencyService.findCurrencyByCode(currencyCode);

            // Builds an ISSUE deposit of the initial amount, parsed through Money and reduced to
            // its amount, in the looked-up currency, with the 365-day default expiry.
            CreditOperationRequest request = new CreditOperationRequest(accountNumber, CreditAddType.ISSUE, new Money(initialAmount).getAmount(), currency).withExpirationDays(getDefaultExpirationDays());

            creditTransactionService.deposit(request);
        }
        // Reports NOT_HANDLED even after depositing, and passes the saved entity back unchanged.
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Deposit 에 요청하는 파라미터 중 expirationDays 가 입력되지 않은 경우를 위한 기본값을 설정한다.
     */
    private Integer getDefaultExpirationDays() {
        // Fixed fallback of 365 days; every issue from postAdd uses it, because postAdd sets no
        // other expiry.
        return 365;
    }
}
