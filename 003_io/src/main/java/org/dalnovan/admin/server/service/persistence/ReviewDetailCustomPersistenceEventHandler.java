/*
 * Adds a read-only product column to the admin screens for review details and handles the side
 * effects of saving a review. Each hook first checks canHandle, so it only acts on requests that
 * carry the review detail admin criterion. postInspect declares the product field in the class
 * metadata, and postFetch fills it for each record from the review's order item. preUpdate stores
 * the review's previous status and reward as custom criteria on the persistence package, and
 * postUpdate reads them back. When a review is newly approved with a reward, postUpdate issues and
 * deposits credit to the author, and it then records an approval log entry.
 */
package org.dalnovan.admin.server.service.persistence;

import static org.dalnovan.core.rating.service.type.ReviewStatusType.APPROVED;

import io.lanrara.common.notification.domain.dto.MessageDTO;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.math.BigDecimal;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.client.LookupType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import org.dalnovan.core.rating.domain.ReviewDetailImpl;
import org.dalnovan.core.rating.service.RatingService;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so the admin persistence manager picks it up as an event
 * handler.
 */
@Component
public class ReviewDetailCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected OrderItemService orderItemService;

    @Autowired
    protected RatingService ratingService;

    @Autowired
    protected BroadleafCurrencyService broadleafCurrencyService;

    @Autowired
    protected CreditService creditService;

    @Autowired
    protected CreditTransactionService creditTransactionService;

    @Autowired
    protected NotifyService notifyService;

    /**
     * Passed to the notification message as its endpoint type when an unassigned credit's account
     * number is emailed.
     */
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE = "UNASSIGNED_CUSTOMER_CREDIT_REWARD";
    /**
     * Template alias for the email that tells a customer the account number of a credit that is
     * not assigned to them.
     */
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS = "unassignedCustomerCreditReward";

    /**
     * Acts only when the custom criteria array contains the literal marker, and a null array
     * simply yields false through ArrayUtils.contains.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        String[] customCriteria = persistencePackage.getCustomCriteria();
        return ArrayUtils.contains(customCriteria, "ADMIN_CRITERIA_ReviewDetail");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager,
            DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();

            // Appends the synthetic product property after the existing properties, so the fields
            // the entity already declares keep their positions.
            cmd.setProperties(ArrayUtil.addArray(props, new Property[]{buildProductProperty(persistencePackage)}));

            resultSet.setClassMetaData(cmd);
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Builds a fresh metadata-only Property each time it is called, because postFetch attaches a
     * separate instance with its own value and help text to each record.
     */
    protected Property buildProductProperty(PersistencePackage persistencePackage) {
        SupportedFieldType fieldType = SupportedFieldType.ADDITIONAL_FOREIGN_KEY;
        Property property = new Property();

        property.setName("product");

        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);

        fieldMetadata.setFieldType(fieldType);
        // Limits the field to ReviewDetailImpl, and the inherited type names the same class
        // because the property is injected here rather than mapped on the entity.
        fieldMetadata.setAvailableToTypes(new String[]{ReviewDetailImpl.class.getName()});
        fieldMetadata.setMutable(true);
        fieldMetadata.setInheritedFromType(ReviewDetailImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("product");
        fieldMetadata.setFriendlyName("ProductImpl_baseProduct");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");

        fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(150);
        fieldMetadata.setGroup("General");
        fieldMetadata.setGroupOrder(1000);
        fieldMetadata.setRequired(false);
        fieldMetadata.setColumnWidth("180");
        fieldMetadata.setBroadleafEnumeration("");
        // Read-only because the product is derived from the order item on fetch and is never
        // written back through this field.
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        // Links to ProductImpl by its id, while the lookup shows the product's defaultSku.name, so
        // the grid displays a name rather than a bare key.
        fieldMetadata.setForeignKeyClass("org.dalnovan.core.catalog.domain.ProductImpl");
        fieldMetadata.setSecondaryType(SupportedFieldType.INTEGER);
        fieldMetadata.setForeignKeyProperty("id");
        fieldMetadata.setForeignKeyDisplayValueProperty("id");
        fieldMetadata.setLookupDisplayProperty("defaultSku.name");
        fieldMetadata.setLookupType(LookupType.STANDARD);
        // Owning class and its friendly name both take the ceiling entity class name from the
        // request.
        fieldMetadata.setOwningClass(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        fieldMetadata.setOwningClassFriendlyName(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        fieldMetadata.setOrder(150);

        return property;
    }

    /**
     * Fills the synthetic product property for every fetched row, and an empty result set is still
     * reported as HANDLED.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager,
            DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto)
            throws ServiceException {
        if (canHandle(persistencePackage)) {
            if (resultSet.getTotalRecords() > 0) {
                for (org.dalnovan.openadmin.dto.Entity entity : resultSet.getRecords()) {
                    // Rows without an orderItemId get no product property at all.
                    org.dalnovan.openadmin.dto.Property orderItemId = entity.findProperty("orderItemId");
                    if (orderItemId != null) {
                        // Runs one order item lookup per row, so a page of 50 reviews costs 50
                        // reads.
                        OrderItem orderItem = orderItemService.readOrderItemById(Long.valueOf(orderItemId.getValue()));
                        org.dalnovan.openadmin.dto.Property product = buildProductProperty(persistencePackage);
                        // Only items that expose a SKU carry product data; any other item still
                        // gets the property added, just with no value set.
                        if (orderItem instanceof SkuAccessor) {
                            // The value is the product id used as the foreign key, while the
                            // display value is the SKU name the user sees.
                            product.setValue(((SkuAccessor) orderItem).getSku().getProduct().getId().toString());
                            product.setDisplayValue(((SkuAccessor) orderItem).getSku().getName());
                            // The SKU option text is placed in the help text of this row's own
                            // metadata instance, which is why buildProductProperty is called per
                            // row.
                            String optionNames = ((SkuAccessor) orderItem).getSkuOptionValue();
                            ((BasicFieldMetadata) product.getMetadata()).setHelpText(optionNames);
                        }
                        entity.addProperty(product);
                    }
                }
                return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
            } else {
                return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
            }
        } else {
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Captures the stored state before the update is applied, because postUpdate only sees the new
     * values and needs the old ones to detect a fresh approval.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager,
            PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Long id = Long.valueOf(entity.getPMap().get("id").getValue());

            if (id != null) {
                ReviewDetail previous = ratingService.findReviewById(id);

                // An update for an id that has no stored review fails the whole save.
                if (previous == null) {
                    throw new ServiceException("There is no review detail. id - " + id);
                }

                ReviewStatusType beforeReviewStatusType = previous.getReviewStatus();
                Money previousRewardAmount = previous.getRewardAmount();

                // Passes the old values to postUpdate as key=value custom criteria on the same
                // package. A missing reward is concatenated as the text "null", so it arrives as
                // previousRewardAmount=null.
                persistencePackage.addCustomCriteria("previousReviewStatus=" + beforeReviewStatusType.getType());
                // toPlainString avoids exponent notation, so an amount stored as 1E+3 is recorded
                // as 1000 and can be parsed back.
                persistencePackage.addCustomCriteria("previousRewardAmount="
                        + (previousRewardAmount == null ? null : previousRewardAmount.getAmount().toPlainString()));

                Property reviewStatus = entity.getPMap().get("reviewStatus");
                Property rewardAmount = entity.getPMap().get("rewardAmount");
                String reviewStatusType = reviewStatus.getValue();
                ReviewStatusType nowReviewStatus = EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);

                // A reward may only be entered together with approval. With no previous reward,
                // status left unapproved and reward 500 submitted, the save gets a validation
                // error on rewardAmount.
                if (previousRewardAmount == null && !(nowReviewStatus.equals(APPROVED)) && rewardAmount != null
                        && rewardAmount.getValue() != null) {
                    entity.addValidationError("rewardAmount", "admin.message.error.reward.amount.must.set.approve");
                }

                // HANDLED is returned even after adding a validation error; the error sits on the
                // entity itself.
                return new PersistenceManagerEventHandlerResponse()
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
            }
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Acts only when the review was not approved before this save, so re-saving an approved review
     * neither pays again nor logs again.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity,
            PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            Long id = Long.valueOf(entity.getPMap().get("id").getValue());

            if (id != null) {
                // These values are the ones preUpdate stored; without that earlier call both
                // lookups come back empty and the code treats the review as never approved and
                // unrewarded.
                String previousReviewStatus = persistencePackage.getCustomCriteriaMap().get("previousReviewStatus");
                String previousRewardAmount = persistencePackage.getCustomCriteriaMap().get("previousRewardAmount");
                ReviewDetail reviewDetail = ratingService.findReviewById(id);
                Property reviewStatus = entity.getPMap().get("reviewStatus");
                Property rewardAmount = entity.getPMap().get("rewardAmount");
                String reviewStatusType = reviewStatus.getValue();
                ReviewStatusType nowReviewStatus = EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);

                if (!StringUtils.equals(previousReviewStatus, APPROVED.getType())) {
                    // The reward is paid only on the switch to APPROVED when no reward existed
                    // before. For example: previous status not approved, previous reward "null",
                    // new status APPROVED and reward "500" leads to a payout of 500.
                    if (nowReviewStatus.equals(APPROVED) && (previousRewardAmount == null || previousRewardAmount.equals("null"))
                            && rewardAmount != null && StringUtils.isNotBlank(rewardAmount.getValue())) {
                        // The submitted text is parsed as a BigDecimal and wrapped as Money before
                        // the credit is issued.
                        Money reward = MoneyUtil.getMoney(new BigDecimal(rewardAmount.getValue()));
                        processReward(reviewDetail, reward, nowReviewStatus);
                    }

                    // An approval log entry is written for every save of a previously unapproved
                    // review, even when the status stays unapproved.
                    logReviewDetailApprove(reviewDetail, nowReviewStatus);
                }

                return new PersistenceManagerEventHandlerResponse().withEntity(entity)
                        .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
            }
        }
        return new PersistenceManagerEventHandlerResponse().withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 적립금 유형이 설정되어 있고 금액이 0보다 크면 리뷰 작성자에게 적립금을 지급한다.
     */
    private void processReward(ReviewDetail reviewDetail, Money reward, ReviewStatusType nowReviewStatus) {
        // The credit type for review rewards comes from the rating service; when none is
        // configured, no credit is issued.
        CreditType creditType = ratingService.getRewardCreditType();

        // A reward of zero or less is skipped, so approving with a reward of 0 logs the approval
        // but issues nothing.
        if (creditType != null && reward.greaterThan(Money.ZERO)) {
            // Passes no message and no currency, so the deposit has no cause and the default
            // currency is used.
            processRewardCredit(creditType, reviewDetail.getCustomer(), null, reward, null);
        }
    }

    /**
     * Links the log entry to the review from both sides before saving it, so the review's
     * in-memory list also holds the new entry.
     */
    private void logReviewDetailApprove(ReviewDetail reviewDetail, ReviewStatusType nowReviewStatus) {
        ReviewDetailApprove approve = ratingService.createReviewDetailApprove();
        approve.setReviewDetail(reviewDetail);
        approve.setReviewStatusType(nowReviewStatus);
        reviewDetail.addReviewDetailApprove(approve);

        ratingService.saveReviewDetailApprove(approve);
    }

    /**
     * Issues a credit account of the given type for the customer, deposits the reward into it, and
     * emails the account number when the type is not bound to the customer.
     */
    protected void processRewardCredit(CreditType creditType, Customer customer, String marketingMessage, Money rewardAmount, BroadleafCurrency currency) {
        try {
            // A null currency falls back to the store's default currency.
            if (currency == null) {
                currency = broadleafCurrencyService.findDefaultBroadleafCurrency();
            }

            Credit credit = creditService.issueCredit(creditType, currency, customer);

            // The deposit is an ADD of voucher type that expires after 365 days. It needs no
            // confirmation and is marked to sync with the external system.
            CreditOperationRequest request = CreditOperationRequest
                    .builder()
                    .accountNumber(credit.getAccountNumber())
                    .amount(rewardAmount.getAmount())
                    .creditProcessType(CreditProcessType.ADD)
                    .cause(marketingMessage)
                    .creditAddType(CreditAddType.VOUCHER)
                    .customer(customer)
                    .expirationDays(365)
                    .needConfirm(false)
                    .shouldSyncExternal(true)
                    .build();

            creditTransactionService.deposit(request);

            // Only credit types that are not assigned to the customer trigger the email, because
            // the customer would otherwise have no way to learn the account number.
            if (!creditType.isAssignCustomer()) {
                notifyAccountNumber(customer, credit);
            }
        } catch (CreditOperationException e) {
            // A credit operation failure is printed and not rethrown, so postUpdate still returns
            // HANDLED and the approval log is still written.
            e.printStackTrace();
        }
    }

    /**
     * Sends an email to the customer's address on the customer's site, with the customer and
     * credit in the template model.
     */
    protected void notifyAccountNumber(Customer customer, Credit credit) {
        MessageDTO messageDTO = new MessageDTO(NotificationType.EMAIL, customer.getSiteDiscriminator())
                .withRecipient(customer.getEmailAddress())
                .withTemplateAlias(UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS)
                .withEndpointType(UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE)
                .addModelMap("customer", customer)
                .addModelMap("credit", credit);

        notifyService.notify(messageDTO);
    }

    @Override
    public int getOrder() {
        // Fixed position of this handler among the persistence manager's event handlers.
        return 1000;
    }
}
