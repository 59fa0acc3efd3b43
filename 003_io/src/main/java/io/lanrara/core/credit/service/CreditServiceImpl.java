/*
 * Looks up, creates and saves credit accounts through the platform entity manager. issueCredit
 * decides whether to reuse a customer's existing account of a type or create a new one. New
 * accounts get a number from getUniqueAccountNumber, which redraws random numbers until
 * findCreditByAccountNumber matches none. The transaction service relies on
 * findCreditByAccountNumber for validation and on save for updated totals.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditImpl;
import io.lanrara.core.credit.domain.type.CreditErrorType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditService")
public class CreditServiceImpl implements CreditService {

    protected static final String ACCOUNT_NUMBER_PATTERN = "****-****-****-****";

    protected static final String ACCOUNT_NUMBER_CHARACTERS = "0123456789";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Credit findCreditById(Long creditId) {
        // A null id returns null without querying.
        return creditId == null ? null : em.find(CreditImpl.class, creditId);
    }

    @Override
    public Credit findCreditByAccountNumber(String accountNumber) {
        // A blank number returns null at once, which callers treat as "no account".
        if (StringUtils.isBlank(accountNumber)) {
            return null;
        }
        List<Credit> credits = em.createQuery("select c from " + CreditImpl.class.getName() + " c where c.accountNumber = :accountNumber", Credit.class)
                .setParameter("accountNumber", accountNumber)
                .getResultList();
        // If several rows matched, the first returned is used; the query sets no order.
        return credits.isEmpty() ? null : credits.get(0);
    }

    @Override
    public Credit findCredit(Customer customer, CreditType creditType) {
        if (customer == null || creditType == null) {
            return null;
        }
        // Ordered by id, so if a customer holds several accounts of one type, the one with the
        // lowest id is returned.
        List<Credit> credits = em.createQuery("select c from " + CreditImpl.class.getName()
                        + " c where c.customer.id = :customerId and c.creditType = :creditType order by c.id", Credit.class)
                .setParameter("customerId", customer.getId())
                .setParameter("creditType", creditType.getType())
                .getResultList();
        return credits.isEmpty() ? null : credits.get(0);
    }

    @Override
    public String getUniqueAccountNumber() {
        String accountNumber;
        // There is no retry limit. Each pass costs one lookup query, and the loop ends when a
        // drawn number matches no account.
        do {
            accountNumber = RandomUtil.getRandomCode(ACCOUNT_NUMBER_PATTERN, ACCOUNT_NUMBER_CHARACTERS);
        } while (findCreditByAccountNumber(accountNumber) != null);
        return accountNumber;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException {
        // Checked before anything else, since the type decides both reuse and customer binding.
        if (creditType == null) {
            throw new CreditOperationException(CreditErrorType.CREDIT_TYPE_REQUIRED);
        }
        // For customer-bound types, an existing active account is returned unchanged, so repeated
        // calls give one account per customer and type. An existing inactive account makes the
        // call fail instead of creating a second.
        if (creditType.isAssignCustomer()) {
            Credit credit = findCredit(customer, creditType);
            if (credit != null) {
                if (!credit.isActive()) {
                    throw new CreditOperationException(CreditErrorType.INACTIVE_CREDIT);
                }
                return credit;
            }
        }
        // Reached every time for types not bound to a customer. It is also reached for bound types
        // with no account yet, including a null customer, since findCredit then returns null.
        Credit credit = new CreditImpl();
        credit.setAccountNumber(getUniqueAccountNumber());
        credit.setCreditType(creditType);
        credit.setCurrency(currency);
        // Accounts of unbound types never keep a customer even when one is passed, so they are
        // used by account number alone.
        credit.setCustomer(creditType.isAssignCustomer() ? customer : null);
        credit.setActive(true);
        return em.save(credit, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Credit save(Credit credit) {
        return em.save(credit, false);
    }
}
