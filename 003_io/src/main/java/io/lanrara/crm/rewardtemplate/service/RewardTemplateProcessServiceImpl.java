/*
 * Runs a reward template for one customer inside a single transaction. processReward checks the
 * event, looks up the active template by alias and checks its availability window. It then
 * collects the template's active rewards in priority order and hands each to giveReward.
 * giveReward sends mileage rewards to the credit services and offer rewards to the offer service.
 * Every failure surfaces as a RewardTemplateException, and because the transaction rolls back on
 * any exception, work done through it for earlier rewards is undone.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardTemplateProcessService")
public class RewardTemplateProcessServiceImpl implements RewardTemplateProcessService {

    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    /**
     * rollbackFor = Exception.class rolls back on checked exceptions as well as unchecked ones. As
     * a Spring proxy transaction it applies when processReward is called from another bean, and
     * the giveReward calls below run inside it.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public void processReward(RewardTemplateEvent<?> event) throws RewardTemplateException {
        // Only the event's customer and alias are read here, and a null event or customer fails
        // before any lookup.
        if (event == null || event.getCustomer() == null) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE_TARGET);
        }
        RewardTemplate rewardTemplate = rewardTemplateService.findActiveRewardTemplateByAlias(event.getAlias());
        if (rewardTemplate == null) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE);
        }
        if (!rewardTemplate.isAvailableNow()) {
            throw new RewardTemplateException(RewardTemplateErrorType.OUT_DATED);
        }

        // All template-level checks finish before any reward is given. Null or inactive rewards
        // are dropped here, so a template whose links all point at inactive rewards fails with
        // NO_REWARD.
        List<Reward> rewards = new ArrayList<>();
        for (RewardTemplateRewardXref xref : rewardTemplate.getRewardTemplateRewardXrefs()) {
            if (xref.getReward() != null && xref.getReward().isActive()) {
                rewards.add(xref.getReward());
            }
        }
        if (rewards.isEmpty()) {
            throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD);
        }

        // Per-reward checks happen inside this loop, so a bad second reward throws after the first
        // was already given; only the rollback undoes the first.
        for (Reward reward : rewards) {
            giveReward(event.getCustomer(), reward, rewardTemplate);
        }
    }

    protected void giveReward(Customer customer, Reward reward, RewardTemplate rewardTemplate) {
        RewardType rewardType = reward.getRewardType();
        if (RewardType.MILEAGE.equals(rewardType)) {
            depositMileage(customer, reward);
        } else if (RewardType.OFFER.equals(rewardType)) {
            assignOffer(customer, reward);
        } else {
            throw new RewardTemplateException(RewardTemplateErrorType.INVALID_REWARD, reward.getName());
        }
    }

    protected void depositMileage(Customer customer, Reward reward) {
        BigDecimal amount = reward.getAmount();
        if (amount == null || amount.signum() <= 0) {
            throw new RewardTemplateException(RewardTemplateErrorType.INVALID_REWARD, reward.getName());
        }
        try {
            // Uses the customer's existing mileage credit, or issues one in the default currency.
            // The deposit then uses that credit's own currency, not the default.
            Credit credit = creditService.findCredit(customer, CreditType.MILEAGE);
            if (credit == null) {
                credit = creditService.issueCredit(CreditType.MILEAGE, currencyService.findDefaultBroadleafCurrency(), customer);
            }
            CreditOperationRequest request = new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.ISSUE, amount, credit.getCurrency());
            request.setCustomer(customer);
            creditTransactionService.deposit(request);
        } catch (RewardTemplateException e) {
            throw e;
        } catch (Exception e) {
            throw new RewardTemplateException(RewardTemplateErrorType.REWARD_FAILED, reward.getName() + ": " + e.getMessage());
        }
    }

    protected void assignOffer(Customer customer, Reward reward) {
        if (reward.getAssignableOfferId() == null) {
            throw new RewardTemplateException(RewardTemplateErrorType.INVALID_REWARD, reward.getName());
        }
        try {
            assignableOfferService.assignOfferToCustomerById(customer, reward.getAssignableOfferId());
        } catch (Exception e) {
            throw new RewardTemplateException(RewardTemplateErrorType.REWARD_FAILED, reward.getName() + ": " + e.getMessage());
        }
    }
}
