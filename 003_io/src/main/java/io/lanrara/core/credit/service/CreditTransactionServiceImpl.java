/*
 * Records deposits and withdrawals on credit accounts as transactions and keeps each account's
 * stored totals in step. Both deposit and subtract validate through findValidCredit and save one
 * transaction. They then put the transaction first in the account's list and call
 * refreshAvailableAmounts, which re-sums by query and saves the account through CreditService. The
 * balance is active, unexpired deposits minus active withdrawals, computed at query time, so a
 * deposit drops out once its end date passes.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionImpl;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditErrorType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditTransactionService")
public class CreditTransactionServiceImpl implements CreditTransactionService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Override
    @Transactional("rcmTransactionManager")
    public CreditTransaction deposit(CreditOperationRequest request) throws CreditOperationException {
        Credit credit = findValidCredit(request);
        // One timestamp serves as both start and basis for the end date, so the end is exactly
        // expirationDays after availableAt.
        LocalDateTime now = LocalDateTime.now();

        CreditTransaction transaction = new CreditTransactionImpl();
        transaction.setCredit(credit);
        transaction.setCreditProcessType(CreditProcessType.ADD.getType());
        transaction.setCause(EnumTypeUtil.getType(request.getCreditAddType() == null ? CreditAddType.ADMIN : request.getCreditAddType()));
        transaction.setDescription(request.getCause());
        transaction.setAmount(request.getAmount());
        // A deposit needing confirmation is saved inactive, and both sums skip inactive rows, so
        // it adds nothing to the balance.
        transaction.setActive(!request.isNeedConfirm());
        transaction.setAvailableAt(now);
        if (request.getExpirationDays() != null && request.getExpirationDays() > 0) {
            // For example, 7 days from 10:00 on the 1st gives 10:00 on the 8th. After that,
            // sumAdded, which needs availableUntil later than now, leaves the deposit out.
            transaction.setAvailableUntil(now.plusDays(request.getExpirationDays()));
        }
        transaction = em.save(transaction, true);
        // Index 0 puts the new transaction at the front of the account's loaded list.
        credit.getCreditTransactions().add(0, transaction);
        // Runs after the save, because the totals are re-read from stored transactions rather than
        // adjusted by the amount.
        refreshAvailableAmounts(credit);
        return transaction;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CreditTransaction subtract(CreditOperationRequest request) throws CreditOperationException {
        Credit credit = findValidCredit(request);
        // The balance is computed fresh by query. For example, with 10,000 deposited and 3,000
        // used, 7,000 is available: subtracting 8,000 fails with NOT_ENOUGH_AMOUNT, while 7,000
        // passes and leaves 0.
        if (getAvailableAmount(credit).compareTo(request.getAmount()) < 0) {
            throw new CreditOperationException(CreditErrorType.NOT_ENOUGH_AMOUNT);
        }

        CreditTransaction transaction = new CreditTransactionImpl();
        transaction.setCredit(credit);
        transaction.setCreditProcessType(CreditProcessType.SUBTRACT.getType());
        transaction.setCause(EnumTypeUtil.getType(request.getCreditSubtractType() == null ? CreditSubtractType.ADMIN : request.getCreditSubtractType()));
        transaction.setDescription(request.getCause());
        transaction.setAmount(request.getAmount());
        // Withdrawals are active at once and get no end date, so sumSubtracted keeps counting
        // them.
        transaction.setActive(true);
        transaction.setAvailableAt(LocalDateTime.now());
        transaction = em.save(transaction, true);
        credit.getCreditTransactions().add(0, transaction);
        refreshAvailableAmounts(credit);
        return transaction;
    }

    @Override
    public BigDecimal getAvailableAmount(Credit credit) {
        // Queries the transactions on each call instead of reading the availableAdded and
        // availableSubtracted values stored on the account.
        return sumAdded(credit.getId()).subtract(sumSubtracted(credit.getId()));
    }

    protected Credit findValidCredit(CreditOperationRequest request) {
        // The order of checks decides which error is reported: amount first, then existence, then
        // activity, then customer.
        if (request == null || request.getAmount() == null || request.getAmount().signum() <= 0) {
            throw new CreditOperationException(CreditErrorType.INVALID_AMOUNT);
        }
        Credit credit = creditService.findCreditByAccountNumber(request.getAccountNumber());
        if (credit == null) {
            throw new CreditOperationException(CreditErrorType.NO_CREDIT);
        }
        if (!credit.isActive()) {
            throw new CreditOperationException(CreditErrorType.INACTIVE_CREDIT);
        }
        // Compared only when both sides have a customer. Accounts created without one can be used
        // with any customer in the request.
        if (request.getCustomer() != null && credit.getCustomer() != null
                && !credit.getCustomer().getId().equals(request.getCustomer().getId())) {
            throw new CreditOperationException(CreditErrorType.CUSTOMER_MISMATCH);
        }
        return credit;
    }

    /**
     * 계정의 입금/출금 합계를 거래에서 다시 계산해 저장한다.
     */
    protected void refreshAvailableAmounts(Credit credit) {
        // Uses the same filters as getAvailableAmount, so the stored totals match the balance at
        // refresh time. An expiry after that is not reflected until the next refresh.
        credit.setAvailableAdded(sumAdded(credit.getId()));
        credit.setAvailableSubtracted(sumSubtracted(credit.getId()));
        creditService.save(credit);
    }

    protected BigDecimal sumAdded(Long creditId) {
        // Counts only active deposits whose end date is null or still in the future.
        BigDecimal sum = em.createQuery("select sum(t.amount) from " + CreditTransactionImpl.class.getName()
                        + " t where t.credit.id = :creditId and t.creditProcessType = :processType and t.active = true"
                        + " and (t.availableUntil is null or t.availableUntil > :now)", BigDecimal.class)
                .setParameter("creditId", creditId)
                .setParameter("processType", CreditProcessType.ADD.getType())
                .setParameter("now", LocalDateTime.now())
                .getSingleResult();
        // A SQL sum over no rows yields null, hence the ZERO fallback.
        return sum == null ? BigDecimal.ZERO : sum;
    }

    protected BigDecimal sumSubtracted(Long creditId) {
        // Unlike sumAdded, there is no end-date filter.
        BigDecimal sum = em.createQuery("select sum(t.amount) from " + CreditTransactionImpl.class.getName()
                        + " t where t.credit.id = :creditId and t.creditProcessType = :processType and t.active = true", BigDecimal.class)
                .setParameter("creditId", creditId)
                .setParameter("processType", CreditProcessType.SUBTRACT.getType())
                .getSingleResult();
        return sum == null ? BigDecimal.ZERO : sum;
    }
}
