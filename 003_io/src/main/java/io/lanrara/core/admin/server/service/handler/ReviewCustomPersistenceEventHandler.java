/*
 * Adds the per-review rating fields to the admin review screens when the ADMIN_CRITERIA_REVIEW
 * custom criterion is present. postInspect extends the class metadata with one read-only string
 * property for each field value of the review named in the section crumbs. postFetch adds the same
 * properties to each fetched record and fills them with a display value derived from the rate
 * score. buildReviewFieldValueProperty is the shared factory. It keys each property by the review
 * field's alias and labels it with the field's name, so metadata and record properties match by
 * name.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewFieldOption;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewFieldValueImpl;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.service.ReviewService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ReviewCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected ReviewService reviewService;


    /**
     * Only the custom criteria marker decides; the entity type is not checked, and a null criteria
     * array gives false.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_REVIEW");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if( canHandleWith(persistencePackage) ) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();

            // The metadata holds a fixed array, so its properties are copied into a list,
            // extended, and written back as a new array at the end.
            List<Property> propList = new ArrayList<Property>();
            CollectionUtils.mergeArrayIntoCollection(props, propList);

            // If several crumbs name the review implementation type, the last one wins, because
            // the loop keeps overwriting sectionId.
            String sectionId = null;
            if(ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
                for (SectionCrumb sectionCrumb : persistencePackage.getSectionCrumbs()) {
                    if(StringUtils.equals(sectionCrumb.getSectionIdentifier(), ReviewImpl.class.getName())) {
                        sectionId = sectionCrumb.getSectionId();
                    }
                }
                // Without crumbs, or without a review crumb, no review is loaded and the metadata
                // is written back with only its original properties.
                if( StringUtils.isNotBlank(sectionId) ) {
                    // The section id must be numeric; otherwise Long.valueOf throws
                    // NumberFormatException, which this method does not catch.
                    Review review = reviewService.findReviewById(Long.valueOf(sectionId));
                    if(review != null) {
                         // A null field value list is treated as empty. Each field value adds one
                         // property, so two values sharing a field alias add two properties with
                         // the same name.
                         for (ReviewFieldValue reviewFieldValue : org.apache.commons.collections4.CollectionUtils.emptyIfNull(review.getReviewFieldValues())) {
                             propList.add(buildReviewFieldValueProperty(reviewFieldValue.getReviewField().getAlias(), reviewFieldValue.getReviewField().getName()));
                        }
                    }
                }
            }

            // The metadata array is replaced even when nothing was added, and a matching package
            // is reported HANDLED either way.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto)
            throws ServiceException {
        if( canHandleWith(persistencePackage) ) {
            // A total of zero skips enrichment but still returns HANDLED.
            if( resultSet.getTotalRecords() > 0 ) {
                for (Entity entity : resultSet.getRecords()) {
                    Property pId = entity.findProperty("id");
                    if( pId != null ) {
                        // Each record triggers its own review lookup by id, so a page of n records
                        // costs n service calls.
                        Review review = reviewService.findReviewById(Long.valueOf(pId.getValue()));
                        if(review != null) {
                            List<ReviewFieldValue> reviewFieldValues = review.getReviewFieldValues();
                            for (ReviewFieldValue reviewFieldValue : org.apache.commons.collections4.CollectionUtils.emptyIfNull(reviewFieldValues)) {
                                // The property is added first and then looked up again by alias,
                                // so its value is set on whichever property findProperty returns
                                // for that name.
                                entity.addProperty(buildReviewFieldValueProperty(reviewFieldValue.getReviewField().getAlias(), reviewFieldValue.getReviewField().getName()));
                                Property pReviewFieldValue = entity.findProperty(reviewFieldValue.getReviewField().getAlias());
                                if( pReviewFieldValue != null ) {
                                    String displayValue = null;
                                    // For simple-rate fields the display value is the numeric
                                    // score as text; for example, a score of 4 displays as "4".
                                    if(reviewFieldValue.getReviewField().getSimpleRate()) {
                                        displayValue = reviewFieldValue.getRateScore().toString();
                                    } else {
                                        // Otherwise the label comes from the option whose priority
                                        // equals the score. With options of priority 1 "Bad" and 2
                                        // "Good", a score of 2 displays "Good". If several options
                                        // match, the last one wins; if none matches, the value
                                        // stays null.
                                        List<ReviewFieldOption> reviewFieldOptions = reviewFieldValue.getReviewField().getReviewFieldOptions();
                                        for(ReviewFieldOption reviewFieldOption : reviewFieldOptions) {
                                            if(reviewFieldOption.getPriority().intValue() == reviewFieldValue.getRateScore().intValue()) {
                                                displayValue = reviewFieldOption.getName();
                                            }
                                        }
                                    }
                                    pReviewFieldValue.setValue(displayValue);
                                }
                            }
                        }
                    }
                }
            }
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Builds a non-mutable, read-only, non-required string property whose name and metadata name
     * are both the key and whose friendly name is the field's display name. It is hidden in the
     * grid, placed on the General tab at tab order 100 with field order 5000, and attributed to
     * the review field value implementation type as a primary merged property.
     */
    private Property buildReviewFieldValueProperty(String key, String displayName) {
        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName(key);
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);

        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{ReviewFieldValueImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(ReviewFieldValueImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName(key);
        fieldMetadata.setFriendlyName(displayName);
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.GRID_HIDDEN);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        fieldMetadata.setProminent(true);
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(5000);

        return property;
    }
}
