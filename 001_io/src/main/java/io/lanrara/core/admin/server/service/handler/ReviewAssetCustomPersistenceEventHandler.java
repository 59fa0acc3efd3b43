/*
 * Adds a read-only "item.imageUrl" column to admin requests for review assets and fills it on each
 * fetched row. The handler acts only when the package's custom criteria contain
 * "ADMIN_CRITERIA_REVIEW_ASSET"; otherwise it returns NOT_HANDLED and leaves the result set alone.
 * postInspect puts the column's metadata into the class metadata. postFetch then adds a matching
 * property to every record and sets its value from the stored asset URL. Both methods build the
 * property through buildImageUrlProperty, so the two definitions stay identical.
 */
package io.lanrara.core.admin.server.service.handler;

import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED;
import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED;

import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewAssetImpl;
import io.lanrara.core.review.service.ReviewService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.service.StaticAssetService;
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
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ReviewAssetCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
	/**
	 * Supplies the static asset URL prefix that postFetch strips from each asset URL.
	 */
	@Resource(name="blStaticAssetService")
	protected StaticAssetService staticAssetService;
	
	/**
	 * Looks up the ReviewAsset for each fetched row by its id.
	 */
	@Resource(name="rcmReviewService")
    protected ReviewService reviewService;
	
	/**
	 * The criteria marker is the only test, so any entity type whose package carries this marker
	 * gets the extra column.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_REVIEW_ASSET");
	}
	
	@Override
	public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet,
            PersistencePackage persistencePackage) throws ServiceException {
		if (canHandleWith(persistencePackage)) {

            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            // The metadata array has a fixed size, so it is copied into a list, extended, and
            // written back as a new array.
            List<Property> propList = new ArrayList<Property>();
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            propList.add(buildImageUrlProperty());
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(HANDLED);
        }
		return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(NOT_HANDLED);
	}
	
	@Override
	public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet,
			PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
		if (canHandleWith(persistencePackage)) {
			// With no records there is nothing to decorate, but the response is still HANDLED.
			if (resultSet.getTotalRecords() > 0) {
				for (Entity entity : resultSet.getRecords()) {
					// A fresh property is built for each record, so setting one row's value never
					// touches another row or the inspect metadata.
					entity.addProperty(buildImageUrlProperty());
					Property pId = entity.findProperty("id");
					if(pId != null) {
						// The id value is parsed with Long.valueOf, so a non-numeric id throws
						// NumberFormatException out of postFetch.
						ReviewAsset  reviewAsset = reviewService.findReviewAsset(Long.valueOf(pId.getValue()));
						if(reviewAsset != null) {
							// This finds the property added a few lines above. If no asset is
							// found, the property stays in the row without a value.
							Property pImageUrl = entity.findProperty("item.imageUrl");
							String assetUrlPrefix = staticAssetService.getStaticAssetUrlPrefix();
		                    // If the prefix is "static", "/static/reviews/a.jpg" becomes
		                    // "/reviews/a.jpg". If the prefix does not occur in the URL,
		                    // substringAfter returns an empty string, and a null URL gives null.
		                    pImageUrl.setValue(StringUtils.substringAfter(reviewAsset.getUrl(), assetUrlPrefix));
						}
					}
				}
			}
			return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(HANDLED);
		}
		return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(NOT_HANDLED);
	}
	
	/**
	 * Describes a read-only, non-required STRING field that is available only to ReviewAssetImpl.
	 * The property's name is "item.imageUrl", while its metadata name is "imageUrl".
	 */
	private Property buildImageUrlProperty() {
        SupportedFieldType fieldType = SupportedFieldType.STRING;
        Property property = new Property();
        property.setName("item.imageUrl");
        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[] { ReviewAssetImpl.class.getName() });
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(ReviewAssetImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setVisibility(VisibilityEnum.FORM_HIDDEN); //this entitytype only shows in grid
        fieldMetadata.setName("imageUrl");
        fieldMetadata.setFriendlyName("Item_ImageUrl");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        // Order 100 sets where this column appears among the other prominent grid columns.
        fieldMetadata.setOrder(100);
        return property;
    }
}
