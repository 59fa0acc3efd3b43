/*
 * Moves a fulfillment group one step through its status workflow and records that step.
 * performFulfillmentProcess checks the seed and asks getNextStatus for the target status.
 * getNextStatus either checks the allowed from-statuses through requireStatus or, for a revert,
 * replays the stored history in getPreviousStatus. The group and a new history row are then saved
 * in one transaction. The history rows, read back in id order, are the only state a revert relies
 * on. If a group's status changes without a matching row, the last row stops matching and reverts
 * fall back to a fixed order.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.fulfillment.domain.FulfillmentHistory;
import io.lanrara.core.fulfillment.domain.FulfillmentHistoryImpl;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.type.FulfillmentErrorType;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmFulfillmentService")
public class FulfillmentServiceImpl implements FulfillmentService {

    /**
     * One entity manager serves both the fulfillment group and its history rows, so both writes
     * join the same rcmTransactionManager transaction.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * rollbackFor = Exception.class rolls back on checked exceptions too, so a failure while
     * saving the history row also undoes the status change already saved on the group.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public FulfillmentGroupStatusType performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException {
        // A null seed and a seed without a group both end in FULFILLMENT_GROUP_REQUIRED. The
        // checks run in the order group, workflow type, manageable, so the first one that fails
        // decides the error.
        FulfillmentGroup fulfillmentGroup = seed == null ? null : seed.getFulfillmentGroup();
        if (fulfillmentGroup == null) {
            throw new FulfillmentException(FulfillmentErrorType.FULFILLMENT_GROUP_REQUIRED);
        }
        FulfillmentWorkflowType workflowType = seed.getWorkflowType();
        if (workflowType == null) {
            throw new FulfillmentException(FulfillmentErrorType.WORKFLOW_TYPE_REQUIRED);
        }
        if (!fulfillmentGroup.isShippingManageable()) {
            throw new FulfillmentException(FulfillmentErrorType.NOT_MANAGEABLE);
        }

        // The old status is read before setStatus overwrites it, because the history row needs it
        // as the from-status.
        FulfillmentGroupStatusType current = fulfillmentGroup.getStatus();
        // getNextStatus throws before anything is written, so a refused action leaves the group
        // untouched.
        FulfillmentGroupStatusType next = getNextStatus(fulfillmentGroup, current, workflowType, seed.getReferenceNumber());

        fulfillmentGroup.setStatus(next);
        // A blank reference number keeps whatever number the group already has. A non-blank one is
        // stored trimmed, for example " 123 " becomes "123".
        if (StringUtils.isNotBlank(seed.getReferenceNumber())) {
            fulfillmentGroup.setReferenceNumber(StringUtils.trim(seed.getReferenceNumber()));
        }
        em.save(fulfillmentGroup, false);

        FulfillmentHistory history = new FulfillmentHistoryImpl();
        history.setFulfillmentGroupId(fulfillmentGroup.getId());
        history.setWorkflowType(workflowType);
        // Statuses are stored as their type strings. next is null after reverting a group whose
        // status has no predecessor, so the to-status can be null.
        history.setFromStatus(current == null ? null : current.getType());
        history.setToStatus(next == null ? null : next.getType());
        // trimToNull stores null for a blank number. The row therefore shows only a number sent
        // with this step, while the group keeps the last non-blank one.
        history.setReferenceNumber(StringUtils.trimToNull(seed.getReferenceNumber()));
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        // With no request context the admin id stays null.
        history.setAdminUserId(context == null ? null : context.getAdminUserId());
        // This timestamp is informational only; getPreviousStatus orders rows by id, not by this
        // value.
        history.setProcessedAt(LocalDateTime.now());
        em.save(history, false);
        return next;
    }

    /**
     * Rows come back ordered by id, and getPreviousStatus replays them in that order as the
     * sequence of past steps.
     */
    protected List<FulfillmentHistory> getFulfillmentHistories(Long fulfillmentGroupId) {
        return em.createQuery("select h from " + FulfillmentHistoryImpl.class.getName()
                        + " h where h.fulfillmentGroupId = :id order by h.id", FulfillmentHistory.class)
                .setParameter("id", fulfillmentGroupId)
                .getResultList();
    }

    /**
     * 현재 상태에서 동작을 하면 되는 상태. 할 수 없는 동작이면 FulfillmentException.
     */
    protected FulfillmentGroupStatusType getNextStatus(FulfillmentGroup fulfillmentGroup, FulfillmentGroupStatusType current,
                                                       FulfillmentWorkflowType workflowType, String referenceNumber) {
        // REQUEST is allowed only from no status (null). The cast makes the lone null one element
        // of the varargs array, not a null array; a null array would make the loop in
        // requireStatus throw NullPointerException.
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.REQUEST)) {
            return requireStatus(current, FulfillmentGroupStatusType.REQUESTED, (FulfillmentGroupStatusType) null);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.REJECT)) {
            // REJECT is allowed from no status or from REQUESTED. Here the null is one of two
            // varargs elements, so no cast is needed.
            return requireStatus(current, FulfillmentGroupStatusType.REJECTED, null, FulfillmentGroupStatusType.REQUESTED);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.APPROVE)) {
            return requireStatus(current, FulfillmentGroupStatusType.PROCESSING, FulfillmentGroupStatusType.REQUESTED);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.FULFILL)) {
            // The return value (null) is ignored; the call only enforces that the current status
            // is PROCESSING. After that, a reference number is required unless the group is a
            // physical pickup. For example, a PROCESSING shipped group with a blank number throws
            // REFERENCE_NUMBER_REQUIRED, while a pickup group becomes FULFILLED.
            requireStatus(current, null, FulfillmentGroupStatusType.PROCESSING);
            if (StringUtils.isBlank(referenceNumber) && !FulfillmentType.PHYSICAL_PICKUP.equals(fulfillmentGroup.getType())) {
                throw new FulfillmentException(FulfillmentErrorType.REFERENCE_NUMBER_REQUIRED);
            }
            return FulfillmentGroupStatusType.FULFILLED;
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.DELIVERY)) {
            // Forward chain after fulfilment: FULFILLED to DELIVERED here, then DELIVERED to
            // COMPLETED below.
            return requireStatus(current, FulfillmentGroupStatusType.DELIVERED, FulfillmentGroupStatusType.FULFILLED);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.COMPLETE)) {
            return requireStatus(current, FulfillmentGroupStatusType.COMPLETED, FulfillmentGroupStatusType.DELIVERED);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.CANCEL)) {
            // CANCEL is accepted only before fulfilment: no status, REQUESTED or PROCESSING.
            return requireStatus(current, FulfillmentGroupStatusType.CANCELLED, null, FulfillmentGroupStatusType.REQUESTED, FulfillmentGroupStatusType.PROCESSING);
        }
        if (EnumTypeUtil.equals(workflowType, FulfillmentWorkflowType.REVERT)) {
            // REVERT is refused only on no status or COMPLETED. Every other status, including
            // REJECTED and CANCELLED, goes to getPreviousStatus.
            if (current == null || current.equals(FulfillmentGroupStatusType.COMPLETED)) {
                throw new FulfillmentException(FulfillmentErrorType.NOT_ALLOWED_STATUS);
            }
            return getPreviousStatus(fulfillmentGroup.getId(), current);
        }
        // Any workflow type not matched above is treated as not allowed.
        throw new FulfillmentException(FulfillmentErrorType.NOT_ALLOWED_STATUS);
    }

    /**
     * 현재 상태가 allowed 중 하나면 next, 아니면 FulfillmentException
     */
    protected FulfillmentGroupStatusType requireStatus(FulfillmentGroupStatusType current, FulfillmentGroupStatusType next,
                                                       FulfillmentGroupStatusType... allowed) {
        // Objects.equals lets a null current match a null allowed element. For example, current
        // PROCESSING with allowed {REQUESTED} throws, and with allowed {REQUESTED, PROCESSING} it
        // returns next. An empty allowed list always throws.
        for (FulfillmentGroupStatusType status : allowed) {
            if (Objects.equals(current, status)) {
                return next;
            }
        }
        throw new FulfillmentException(FulfillmentErrorType.NOT_ALLOWED_STATUS);
    }

    /**
     * 직전 상태: 기록을 순서대로 쌓고 (되돌리기는 하나를 꺼낸다) 맨 위에 남은 이전 상태.
     * 기록이 현재 상태와 맞지 않으면 정해진 순서의 앞 상태 (REQUESTED, REJECTED 앞은 없음).
     */
    protected FulfillmentGroupStatusType getPreviousStatus(Long fulfillmentGroupId, FulfillmentGroupStatusType current) {
        // Histories are replayed as a stack. This history is trusted only when its last row ended
        // in the current status; otherwise the fixed order below is used.
        List<FulfillmentHistory> histories = getFulfillmentHistories(fulfillmentGroupId);
        if (!histories.isEmpty() && StringUtils.equals(histories.get(histories.size() - 1).getToStatus(), current.getType())) {
            LinkedList<String> previousStatuses = new LinkedList<>();
            for (FulfillmentHistory history : histories) {
                // A REVERT row pops one entry (a pop on an empty stack is skipped), and every
                // other row pushes its from-status. Example: REQUEST (null to REQUESTED), APPROVE
                // (to PROCESSING), FULFILL (to FULFILLED), REVERT (to PROCESSING) pushes null,
                // REQUESTED and PROCESSING, then pops. The top is REQUESTED, which is what the
                // next revert returns.
                if (EnumTypeUtil.equals(history.getWorkflowType(), FulfillmentWorkflowType.REVERT)) {
                    if (!previousStatuses.isEmpty()) {
                        previousStatuses.pop();
                    }
                } else {
                    previousStatuses.push(history.getFromStatus());
                }
            }
            if (!previousStatuses.isEmpty()) {
                // push and peek both work at the head of the LinkedList, so peek reads the most
                // recently pushed entry that survived.
                return FulfillmentGroupStatusType.getInstance(previousStatuses.peek());
            }
        }
        // Fixed fallback order: PROCESSING goes back to REQUESTED, FULFILLED to PROCESSING, and
        // DELIVERED to FULFILLED.
        if (current.equals(FulfillmentGroupStatusType.PROCESSING)) {
            return FulfillmentGroupStatusType.REQUESTED;
        }
        if (current.equals(FulfillmentGroupStatusType.FULFILLED)) {
            return FulfillmentGroupStatusType.PROCESSING;
        }
        if (current.equals(FulfillmentGroupStatusType.DELIVERED)) {
            return FulfillmentGroupStatusType.FULFILLED;
        }
        // REQUESTED, REJECTED, CANCELLED and any other status reach here. The null returned is
        // then saved as the group's status by performFulfillmentProcess.
        return null;
    }
}
