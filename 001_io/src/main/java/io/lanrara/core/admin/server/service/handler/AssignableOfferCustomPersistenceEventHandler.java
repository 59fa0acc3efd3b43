/*
 * Admin persistence hooks for assignable offers, each acting only when the request package carries
 * the ADMIN_CRITERIA_AssignableOffer criteria. Before a fetch, it adds a filter that keeps rows
 * whose joined offer is not automatically added. Before an add or update, an offer being set
 * active is rejected with a global validation error unless two conditions hold. A job trigger must
 * exist for the configured mapping job class, and at least one rule field must hold data. After an
 * add, the new id is passed to the offer service's unique-code update.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.scheduler.domain.JobTrigger;
import io.lanrara.common.scheduler.domain.JobTriggerImpl;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.service.AssignableOfferService;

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
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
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
     * Prefix of a rule field's JSON when its data array is empty; it is matched with startsWith,
     * so text after the empty array, such as further keys, still counts as empty.
     */
    private static final String RULE_FIELD_NULL_VALUE = "{\"data\":[]";

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Any index above -1 counts as present; add and update share this check.
     */
    protected boolean canHandleAdd(PersistencePackage persistencePackage) {
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_AssignableOffer") > -1;
    }

    protected boolean canHandlePreFetch(PersistencePackage persistencePackage) {
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_AssignableOffer") > -1;
    }

    /**
     * A missing property returns false, so a rule absent from the map never counts as empty; e.g.
     * a value of {"data":[],"x":1} returns true.
     */
    private boolean isRuleFieldNullValue(Property rule) {
        return (rule != null && StringUtils.startsWith(rule.getValue(), RULE_FIELD_NULL_VALUE));
    }

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        if (canHandlePreFetch(persistencePackage)) {
            FilterMapping filterMapping = new FilterMapping()
                    .withFieldPath(new FieldPath().withTargetProperty("offer.automaticallyAdded"))
                    .withDirectFilterValues(CollectionUtil.<Object>list(false))
                    .withRestriction(new Restriction()
                            .withPredicateProvider(
                                    new PredicateProvider() {
                                        @Override
                                        public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
                                            // The predicate does not use the direct value false or
                                            // the field path set above; it builds its own join
                                            // from the root to offer.
                                            Join offer = root.join("offer");
                                            // Null counts as not automatically added, so offers
                                            // that never set the flag stay visible; a plain SQL
                                            // equality with false would not match null.
                                            Predicate automaticallyAddedPredicate = builder.or(builder.isNull(offer.get("automaticallyAdded")),
                                                    builder.equal(offer.get("automaticallyAdded"), Boolean.FALSE));
                                            // and() over a single predicate is equivalent to that
                                            // predicate, so the result is the or-condition alone.
                                            Predicate join = builder.and(automaticallyAddedPredicate);
                                            return join;
                                        }
                                    }
                            )
                    );

            cto.getAdditionalFilterMappings().add(filterMapping);
            return new PersistenceManagerEventHandlerResponse()
                           .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                           .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleAdd(persistencePackage)) {
            Property idProperty = entity.findProperty("id");
            Long id = Long.valueOf(idProperty.getValue());
            assignableOfferService.updateAssignableOfferToUniqueCode(id);
        }
        return new PersistenceManagerEventHandlerResponse()
               .withEntity(entity)
               .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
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
     * Validation only fires when the active property's value is exactly "true"; an absent or false
     * flag lets the save through as NOT_HANDLED.
     */
    protected PersistenceManagerEventHandlerResponse preAddOrUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage, boolean isAdd) throws ServiceException {
        if (canHandleAdd(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property active = entity.getPMap().get("active");
            if (active != null && StringUtils.equals(active.getValue(), "true")) {
                // 배치 작업이 등록 되었는지 여부 체크
                boolean batchJobRegistered = isRegisteredBatchJob();
                // The job check returns at once on failure, so the rule check runs, and adds its
                // error, only once a trigger exists.
                if (! batchJobRegistered) {
                    entity.addGlobalValidationError("platform.message.error.active.assignable.offer.must.has.assignable.product.mapping.job");
                    return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                }
                Property productRule = entity.getPMap().get("assignableOfferProductRuleXrefs---PRODUCTJson");
                Property customerRule = entity.getPMap().get("assignableOfferRuleXrefs---CATEGORYJson");

                // Both rules must be empty to fail; one populated rule, or one missing from the
                // property map, is enough to pass.
                if (isRuleFieldNullValue(productRule) && isRuleFieldNullValue(customerRule)) {
                    entity.addGlobalValidationError("platform.message.error.active.assignable.offer.must.has.rule.field.value");
                    return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                }
            }
        }
        return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Looks for any JobTrigger whose joined jobInfo names the configured class; any exception is
     * printed and treated as not registered, which blocks activation.
     */
    protected boolean isRegisteredBatchJob() {
        try {
            CriteriaBuilder builder = em.getCriteriaBuilder();
            CriteriaQuery<JobTrigger> criteria = builder.createQuery(JobTrigger.class);
            Root<JobTriggerImpl> root = criteria.from(JobTriggerImpl.class);
            Join jobInfo = root.join("jobInfo");
            criteria.select(root);
            criteria.where(builder.equal(jobInfo.get("className"), getBatchJobClassName()));

            TypedQuery<JobTrigger> query = em.createQuery(criteria);
            List<JobTrigger> results = query.getResultList();
            return results != null && results.size() != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the job class name from a system property, falling back to the class named in the
     * default argument.
     */
    protected String getBatchJobClassName() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.offer.assignable.offer.job.class.name",
                "io.lanrara.batch.job.AssignableOfferProductMappingJob");
    }

    @Override
    public int getOrder() {
        return 2147482147;
    }
}
