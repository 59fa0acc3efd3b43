/*
 * Moves a review to a new approval status, in one transaction, and pays or takes back its credit
 * reward. processApprove checks its inputs, sets the type and status, and stamps the approval date
 * on the first approval. It then calls giveReward or withdrawReward, saves through ReviewService,
 * and refreshes the cache entry for the review. The review's rewarded flag, amount and account
 * number are the state shared between the two reward paths. giveReward fills them after a deposit,
 * and withdrawReward reads them to subtract and then clears them. Any exception rolls back the
 * whole call, including the status change.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditErrorType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewApproveService")
public class ReviewApproveServiceImpl implements ReviewApproveService {

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    /**
     * 리뷰 적립금의 유효 기간 (일)
     */
    @Value("${platform.config.core.review.reward.expiration.days:365}")
    protected int rewardExpirationDays = 365;

    /**
     * Order matters: the type is set before the reward step because giveReward looks up the config
     * by the review's type.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public Review processApprove(Review review, ReviewStatusType reviewStatusType, ReviewType reviewType,
                                 boolean removePreAddedRewardQueue, boolean skipReward) throws ReviewException {
        if (review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        if (reviewStatusType == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_STATUS_TYPE_REQUIRED);
        }
        // A null type keeps the review's current type; only the status is required.
        if (reviewType != null) {
            review.setReviewType(reviewType);
        }
        review.setReviewStatusType(reviewStatusType);

        boolean approved = EnumTypeUtil.equals(reviewStatusType, ReviewStatusType.APPROVED);
        // The date is stamped only when it is still empty, so re-approving keeps the first
        // approval time.
        if (approved && review.getApprovedDate() == null) {
            review.setApprovedDate(LocalDateTime.now());
        }
        // A reward is paid only on approval, when skipReward is false and nothing has been paid
        // yet. A reward is taken back only on a non-approved status, when
        // removePreAddedRewardQueue is true and a reward was paid. Every other combination leaves
        // the reward alone.
        if (approved && !skipReward && !review.isRewarded()) {
            giveReward(review);
        } else if (!approved && removePreAddedRewardQueue && review.isRewarded()) {
            withdrawReward(review);
        }
        // The cache is refreshed with the saved entity's id, after the save, so the refresh reads
        // the updated review.
        Review saved = reviewService.save(review, true);
        reviewCacheService.refreshReview(saved.getId());
        return saved;
    }

    /**
     * 리뷰 설정의 적립금을 고객 계정에 넣는다. 고객이 없거나 적립금 설정이 없으면 하지 않는다.
     */
    protected void giveReward(Review review) {
        // The config is chosen by the review's type after processApprove has updated that type.
        ReviewConfig config = reviewCacheService.getReviewConfig(review.getReviewType());
        BigDecimal amount = config == null ? null : config.getRewardAmount();
        // No customer, no config, or an amount of zero or less means no deposit, and rewarded
        // stays false. A later approval can then try again.
        if (review.getCustomer() == null || amount == null || amount.signum() <= 0) {
            return;
        }
        // CreditType.MILEAGE is used when the config names no credit type.
        CreditType creditType = config.getRewardCreditType() == null ? CreditType.MILEAGE : config.getRewardCreditType();
        // issueCredit gets the customer's credit account of this type, and its account number is
        // where the deposit goes and what is recorded on the review.
        Credit credit = creditService.issueCredit(creditType, null, review.getCustomer());
        creditTransactionService.deposit(CreditOperationRequest.builder()
                .accountNumber(credit.getAccountNumber())
                .amount(amount)
                .creditAddType(CreditAddType.VOUCHER)
                .customer(review.getCustomer())
                .expirationDays(rewardExpirationDays)
                .build());
        // These three fields are set only after the deposit call returns. If the deposit throws,
        // the transaction rolls back and the review is left unchanged.
        review.setRewarded(true);
        review.setRewardAmount(amount);
        review.setRewardAccountNumber(credit.getAccountNumber());
    }

    /**
     * 지급한 적립금을 회수한다. 이미 써서 잔액이 모자라면 남은 잔액만큼 회수한다.
     */
    protected void withdrawReward(Review review) {
        // The account is found by the number stored at reward time. If it is not found, or the
        // stored amount is missing or not positive, nothing is subtracted, but the reward fields
        // below are still cleared.
        Credit credit = creditService.findCreditByAccountNumber(review.getRewardAccountNumber());
        BigDecimal amount = review.getRewardAmount();
        if (credit != null && amount != null && amount.signum() > 0) {
            BigDecimal available = creditTransactionService.getAvailableAmount(credit);
            // It takes back the smaller of the balance and the reward. Example: a reward of 1000
            // with 300 left in the account gives 300; with 1500 left it gives 1000.
            BigDecimal withdraw = available.compareTo(amount) < 0 ? available : amount;
            // A zero balance skips the subtract call entirely.
            if (withdraw.signum() > 0) {
                try {
                    creditTransactionService.subtract(CreditOperationRequest.builder()
                            .accountNumber(credit.getAccountNumber())
                            .amount(withdraw)
                            .creditSubtractType(CreditSubtractType.CANCEL_VOUCHER)
                            .build());
                } catch (CreditOperationException e) {
                    // Only a NOT_ENOUGH_AMOUNT credit error is ignored, for example when the
                    // balance changes between the check and the subtract. Any other error is
                    // rethrown and rolls back the transaction.
                    if (!(e.getErrorType() instanceof CreditErrorType) || !EnumTypeUtil.equals((CreditErrorType) e.getErrorType(), CreditErrorType.NOT_ENOUGH_AMOUNT)) {
                        throw e;
                    }
                }
            }
        }
        // Cleared even when less than the full amount, or nothing, was taken back. A later
        // approval will therefore pay the full reward again.
        review.setRewarded(false);
        review.setRewardAmount(null);
        review.setRewardAccountNumber(null);
    }
}
