/*
 * Customizes admin screens and saves for credit accounts. postInspect adjusts the customer field's
 * metadata: it is hidden for packages carrying the CRITERIA_GIFT_CARD custom criterion and
 * required otherwise. preAdd checks the initial amount and the customer, rejects a second credit
 * of the same type for the same customer, and fills a blank accountNumber with a generated unique
 * one. postAdd then reads the account number, initial amount and currency from the package and
 * deposits the amount as an ISSUE transaction with a 365-day expiration. postAdd throws a
 * ValidationException if the package's accountNumber or initialAmount is still empty at that
 * point.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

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
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Component;

@Component
public class CreditPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    /**
     * Performs the deposit that funds a newly added credit.
     */
    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    /**
     * Turns the submitted currency code into the currency object the deposit request needs.
     */
    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;


    /**
     * Exact class-name match on the Credit type; every other package is passed over.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Credit.class.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Gift-card mode is signalled only through the custom criteria array, not by a property;
     * ArrayUtils.contains returns false for a null array.
     */
    protected boolean isGiftCardProcess(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "CRITERIA_GIFT_CARD");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager,
                                                              DynamicResultSet resultSet,
                                                              PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            boolean isGiftCardProcess = isGiftCardProcess(persistencePackage);

            // Replacement list, so the customer field can be dropped entirely in gift-card mode.
            List<Property> properties = new ArrayList<>();
            for (Property property : resultSet.getClassMetaData().getProperties()) {
                if (property.getName().equals("customer")) {
                    // The cast requires the customer field to carry basic field metadata; any
                    // other metadata type throws ClassCastException.
                    BasicFieldMetadata fmd = (BasicFieldMetadata) property.getMetadata();
                    if (isGiftCardProcess) {
                        // Marked excluded and also left out of the list, so gift-card forms have
                        // no customer field at all.
                        fmd.setExcluded(true);
                    } else {
                        // An ordinary credit must be tied to a customer.
                        fmd.setRequired(true);
                        properties.add(property);
                    }
                } else {
                    properties.add(property);
                }
            }
            resultSet.getClassMetaData().setProperties(properties.toArray(new Property[0]));

            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager,
                                                         PersistencePackage persistencePackage) throws ServiceException {

        if (canHandle(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            // The initialAmount property itself is dereferenced directly, so it must be in the
            // map; only its value may be empty.
            String initialAmount = entity.getPMap().get("initialAmount").getValue();
            if (StringUtils.isEmpty(initialAmount)) {
                // Field errors are collected on the entity and processing continues; only the
                // duplicate check below throws.
                entity.addValidationError("initialAmount", "초기 잔액은 필수값입니다.");
            }

            // a gift card has no customer field (see postInspect)
            Property customerProperty = entity.getPMap().get("customer");
            String customerId = customerProperty == null ? null : customerProperty.getValue();
            // An absent customer property (gift-card case) is accepted; a present but empty one is
            // an error.
            if (customerProperty != null && StringUtils.isEmpty(customerId)) {
                entity.addValidationError("customer", "고객 정보는 필수값입니다.");
            }

            String creditType = entity.getPMap().get("creditType").getValue();
            // With no customer id, findCredit is called with a null customer.
            Customer customer = StringUtils.isEmpty(customerId) ? null : customerService.readCustomerById(Long.valueOf(customerId));
            // The submitted creditType string is resolved to its CreditType instance before the
            // lookup.
            Credit credit = creditService.findCredit(customer, (CreditType) CreditType.getInstance(CreditType.class, creditType));
            if (credit != null) {
                // Thrown rather than added as a field error, so the add stops here and no account
                // number is generated.
                throw new ValidationException(entity, "해당 고객은 이미 같은 타입의 적립금을 보유하고 있습니다.");
            }

            // Only a blank accountNumber is replaced, so a number typed into the form is kept as
            // entered.
            for (Property property : entity.getProperties()) {
                if (property.getName().equals("accountNumber") && StringUtils.isBlank(property.getValue())) {
                    String accountNumber = creditService.getUniqueAccountNumber();
                    property.setValue(accountNumber);
                }
            }

            // The generated account number is carried in the package's entity, not in the
            // response.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage)
            throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Reads from the package's entity rather than the entity parameter, which is what
            // preAdd filled in.
            String accountNumber = persistencePackage.getEntity().getPMap().get("accountNumber").getValue();
            if (StringUtils.isEmpty(accountNumber)) {
                throw new ValidationException(persistencePackage.getEntity(), "AccountNumber 가 존재하지 않습니다.");
            }

            String initialAmount = persistencePackage.getEntity().getPMap().get("initialAmount").getValue();
            if (StringUtils.isEmpty(initialAmount)) {
                throw new ValidationException(persistencePackage.getEntity(), "초기 잔액은 필수값입니다.");
            }

            String currencyCode = persistencePackage.getEntity().getPMap().get("currency").getValue();
            BroadleafCurrency currency = currencyService.findCurrencyByCode(currencyCode);

            // the initial amount is deposited as an issue transaction on the new credit account
            CreditOperationRequest request = new CreditOperationRequest(accountNumber, CreditAddType.ISSUE, new Money(initialAmount).getAmount(), currency)
                    .withExpirationDays(getDefaultExpirationDays());

            // Example: initialAmount "10000" gives an amount of 10000 from new
            // Money("10000").getAmount(), deposited as ISSUE and expiring after 365 days; preAdd
            // creates no transaction, so this is the only place the credit is funded.
            this.creditTransactionService.deposit(request);
        }

        // Returns NOT_HANDLED whether or not the deposit ran, passing the saved entity back
        // unchanged.
        return new PersistenceManagerEventHandlerResponse().withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Fixed at 365 for every credit issued through this handler.
     */
    private Integer getDefaultExpirationDays() {
        return 365;
    }
}
