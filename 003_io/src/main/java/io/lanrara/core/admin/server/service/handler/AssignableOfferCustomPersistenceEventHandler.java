/*
 * Hooks admin persistence events for assignable offers, acting only on requests that carry the
 * ADMIN_CRITERIA_AssignableOffer key. On fetch it limits rows to those whose linked offer was not
 * added automatically. Before add or update it fills in or checks the assignment's start and end
 * times against the linked offer's availability window and writes them back into the entity's
 * properties. After add it hands the new row's id to the assignable offer service. Helpers cover
 * duration-type dates, batch-job lookup and job class names.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.scheduler.domain.JobTrigger;
import io.lanrara.common.scheduler.domain.JobTriggerImpl;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class AssignableOfferCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Prefix of a rule property's JSON value whose data array is empty; isRuleFieldNullValue
     * matches any value starting with it, and a null property gives false.
     */
    private static final String RULE_FIELD_NULL_VALUE = "{\"data\":[]";

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Same key test as canHandlePreFetch; it gates preAdd, preUpdate and postAdd.
     */
    protected boolean canHandleAdd(PersistencePackage persistencePackage) {
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_AssignableOffer") > -1;
    }

    protected boolean canHandlePreFetch(PersistencePackage persistencePackage) {
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_AssignableOffer") > -1;
    }

    private boolean isRuleFieldNullValue(Property rule) {
        return rule != null && StringUtils.startsWith(rule.getValue(), RULE_FIELD_NULL_VALUE);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

        if (canHandlePreFetch(persistencePackage)) {
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("offer.automaticallyAdded"))
                    .withDirectFilterValues(CollectionUtil.list(false))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(new PredicateProvider() {
                                @Override
                                public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                    // root.join defaults to an inner join, so rows without an
                                    // offer fall out as well.
                                    Join offer = root.join("offer");
                                    // A null automaticallyAdded is treated the same as false, so
                                    // offers whose flag was never set still appear.
                                    Predicate join = builder.and(builder.or(builder.isNull(offer.get("automaticallyAdded")), builder.equal(offer.get("automaticallyAdded"), false)));
                                    return join;
                                }
                            }));

            cto.getAdditionalFilterMappings().add(filterMapping);

            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleAdd(persistencePackage)) {
            // Expects the saved entity to carry a numeric id property; a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            Property idProperty = entity.findProperty("id");
            Long id = Long.valueOf(idProperty.getValue());
            assignableOfferService.updateAssignableOfferToUniqueCode(id);
        }
        // Returns not handled but with the entity attached, whether or not this handler acted.
        return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {

        return preAddOrUpdate(persistenceManager, persistencePackage, true);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        return preAddOrUpdate(persistenceManager, persistencePackage, false);
    }

    /**
     * Shared by preAdd and preUpdate; it changes the package's entity properties in place and,
     * whenever it returns, answers not handled, so the edited values move on with the request.
     */
    protected PersistenceManagerEventHandlerResponse preAddOrUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage, boolean isAdd) throws ServiceException {

        if (canHandleAdd(persistencePackage)) {

            Entity entity = persistencePackage.getEntity();

            Property lookupOffer = entity.getPMap().get("offer");

            // With no offer property the dates are left untouched.
            if (lookupOffer != null) {

                // The offer property holds the offer id as text; an id that matches no offer stops
                // the save with a validation error.
                Offer offer = offerService.findOfferById(Long.valueOf(lookupOffer.getValue()));

                if (offer == null) {
                    throw new ValidationException(persistencePackage.getEntity(), "platform.message.error.assignable.offer.must.has.offer.value");
                }

                LocalDateTime offerAvailableAt = offer.getAvailableAt();
                LocalDateTime offerAvailableUntil = offer.getAvailableUntil();

                // These three properties must be present once an offer is given, since their
                // values are read or set below without null checks.
                Property durationType = entity.getPMap().get("durationType");
                Property availableAt = entity.getPMap().get("availableAt");
                Property availableUntil = entity.getPMap().get("availableUntil");

                // Default for every duration type: the assignment runs exactly over the offer's
                // own window.
                LocalDateTime startDateOnAssign = offerAvailableAt;
                LocalDateTime endDateOnAssign = offerAvailableUntil;

                // Only the SPECIFIC type honours times typed by the user; blank fields fall back
                // to the offer's bounds.
                if (StringUtils.equals(durationType.getValue(), AssignableOfferDurationType.SPECIFIC.getType())) {

                    startDateOnAssign = StringUtils.isNotBlank(availableAt.getValue()) ? LocalDateTimeUtil.parse(availableAt.getValue()) : offerAvailableAt;
                    endDateOnAssign = StringUtils.isNotBlank(availableUntil.getValue()) ? LocalDateTimeUtil.parse(availableUntil.getValue()) : offerAvailableUntil;

                    // Each end is moved one second inward before the range test, so a start or end
                    // equal to the offer's own bound is checked just inside it; for an offer open
                    // 00:00 to 10:00, a start of 00:00 is tested as 00:00:01 and an end of 10:00
                    // as 09:59:59, and both lie within the window.
                    boolean isAvailableAt = LocalDateTimeUtil.isBetween(offerAvailableAt, offerAvailableUntil, startDateOnAssign.plusSeconds(1), false);
                    boolean isAvailableUntil = LocalDateTimeUtil.isBetween(offerAvailableAt, offerAvailableUntil, endDateOnAssign.minusSeconds(1), false);

                    // Either end falling outside the offer window rejects the whole save.
                    if (!isAvailableAt || !isAvailableUntil) {
                        throw new ValidationException(persistencePackage.getEntity(), "platform.message.error.assignable.offer.must.use.during.offer.available.period");
                    }

                }

                // Written back in the yyyy-MM-dd HH:mm:ss pattern, so non-SPECIFIC requests also
                // get the offer's window copied into the entity.
                availableAt.setValue(LocalDateTimeUtil.format(startDateOnAssign, "yyyy-MM-dd HH:mm:ss"));
                availableUntil.setValue(LocalDateTimeUtil.format(endDateOnAssign, "yyyy-MM-dd HH:mm:ss"));

            }
        }

        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Resolves the duration type from its text, with SPECIFIC passed as the default type, and lets
     * that type compute the start from the given time.
     */
    protected LocalDateTime getStartDateOnAssign(LocalDateTime availableAt, String durationType) {

        AssignableOfferDurationType durationtype = EnumTypeUtil.getEnumType(AssignableOfferDurationType.class, durationType, AssignableOfferDurationType.SPECIFIC);

        return durationtype.getStartDate(LocalDateTimeUtil.getLocalDateTime(availableAt));
    }

    /**
     * Same resolution as the start helper; the chosen type also receives uptoDay unchanged when
     * computing the end.
     */
    protected LocalDateTime getEndDateOnAssign(LocalDateTime availableUntil, String durationType, Integer uptoDay) {
        AssignableOfferDurationType durationtype = EnumTypeUtil.getEnumType(AssignableOfferDurationType.class, durationType, AssignableOfferDurationType.SPECIFIC);

        return durationtype.getEndDate(LocalDateTimeUtil.getLocalDateTime(availableUntil), uptoDay);

    }

    /**
     * Queries job triggers joined to their job info and reports whether any trigger belongs to a
     * job with the given class name.
     */
    protected boolean isRegisteredBatchJob(String className) {
        try {

            CriteriaBuilder builder = em.getCriteriaBuilder();
            CriteriaQuery<JobTrigger> criteria = builder.createQuery(JobTrigger.class);
            Root<JobTriggerImpl> root = criteria.from(JobTriggerImpl.class);
            Join jobInfo = root.join("jobInfo");

            criteria.select(root);
            criteria.where(builder.equal(jobInfo.get("className"), className));

            TypedQuery<JobTrigger> query2 = em.createQuery(criteria);
            List<JobTrigger> results = query2.getResultList();

            // A null or empty result list means no trigger is registered.
            return !(results == null || results.size() == 0);

        } catch (Exception e) {

            // Any query failure is printed and treated as not registered, so callers see false
            // rather than an exception.
            ExceptionUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * The job class name can be overridden through a system property; the named class is the
     * default when none is set.
     */
    protected String getProductBatchJobClassName() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.offer.product.assignable.offer.job.class.name", "io.lanrara.batch.job.AssignableOfferProductMappingJob");
    }

    /**
     * Category counterpart of the product job name, with its own property key and default.
     */
    protected String getCategoryBatchJobClassName() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.offer.category.assignable.offer.job.class.name", "io.lanrara.batch.job.AssignableOfferCategoryMappingJob");
    }

    /**
     * Ordering value among event handlers; the lookup handler returns a value 100 lower.
     */
    @Override
    public int getOrder() {
        return 2147482147;
    }
}
