/*
 * Hides rewards that are already mapped to a reward template from the reward lookup opened on that
 * template. canHandle accepts a lookup for RewardImpl whose custom criteria carry the
 * entity-type-select, requestingField and owningClass keys, with owningClass naming
 * RewardTemplateRewardXrefImpl. For such a lookup, preFetch reads the template id from the section
 * and asks RewardTemplateService for the reward ids already mapped to it. It then adds a filter
 * that excludes those ids. Every other request passes to the parent preFetch unchanged.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.crm.reward.domain.RewardImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXrefImpl;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateService;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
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
public class LookupUniqueRewardOnRewardTemplateCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Supplies the ids of rewards already linked to a template; it is used only inside preFetch.
     */
    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;
    /**
     * Custom criteria keys that must all be present for canHandle to accept a request.
     */
    private static final String ENTITY_LOOKUP_TYPE = "entity-type-select";
    private static final String OWNING_CLASS = "owningClass";
    private static final String REQUESTING_FIELD = "requestingField";

    /**
     * Reward target filter mapping
     * To select unique reward products
     * @param persistencePackage
     * @return boolean
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        // The ceiling class is compared by exact name with RewardImpl, with no ceiling-class
        // lookup. The owningClass value must also equal RewardTemplateRewardXrefImpl's name
        // exactly.
        return persistencePackage
            .getCeilingEntityFullyQualifiedClassname().equals(RewardImpl.class.getName())
            && MapUtils.isNotEmpty(persistencePackage.getCustomCriteriaMap())
            && persistencePackage.getCustomCriteriaMap().containsKey(ENTITY_LOOKUP_TYPE)
            && persistencePackage.getCustomCriteriaMap().containsKey(REQUESTING_FIELD)
            && persistencePackage.getCustomCriteriaMap().containsKey(OWNING_CLASS)
            && persistencePackage.getCustomCriteriaMap().get(OWNING_CLASS).equals(RewardTemplateRewardXrefImpl.class.getName());
    }

    /**
     * Exclude already added reward out of reward lookup
     * @param persistenceManager
     * @param persistencePackage
     * @param cto
     * @return PersistenceManagerEventHandlerResponse
     * @throws ServiceException
     */
    @Override
    public PersistenceManagerEventHandlerResponse preFetch(
        PersistenceManager persistenceManager,
        PersistencePackage persistencePackage,
        CriteriaTransferObject cto
    ) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // The section id is the id of the RewardTemplateImpl record the lookup belongs to.
            // When no section id is recorded, no filter is added.
            String sectionId = persistencePackage.getSectionId(RewardTemplateImpl.class.getName());
            if (sectionId != null) {
                // Long.valueOf throws NumberFormatException when the section id is not a decimal
                // number.
                List<Long> preAddedRewards = rewardTemplateService.getMappedRewardsOnRewardTemplate(Long.valueOf(sectionId));
                // A null or empty list adds no filter, so every reward stays selectable.
                if (CollectionUtils.isNotEmpty(preAddedRewards)) {
                    // The id list is passed as direct values and arrives in buildPredicate as
                    // directValues.
                    FilterMapping filterMapping = new FilterMapping().withFieldPath(new FieldPath().withTargetProperty("id")).withFullPropertyName("id")
                        .withDirectFilterValues(preAddedRewards)
                        .withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {
                            @Override
                            public Predicate buildPredicate(
                                CriteriaBuilder builder,
                                FieldPathBuilder fieldPathBuilder,
                                From root,
                                String ceilingEntity,
                                String fullPropertyName,
                                Path explicitPath,
                                List directValues
                            ){
                                // Builds "id NOT IN (ids)". With mapped ids 3 and 7, rewards with
                                // id 3 or 7 are dropped and id 5 is kept. The single predicate is
                                // wrapped in a one-element array and handed to and.
                                return builder.and(
                                    Arrays.asList(
                                        root.get("id").in(directValues).not()
                                    ).toArray(new Predicate[1])
                                );
                            }
                        }));
                    cto.getAdditionalFilterMappings().add(filterMapping);
                }
            }
        }
        // Reached for every request, whether or not the exclusion filter was added.
        return super.preFetch(persistenceManager, persistencePackage, cto);
    }
}
