/*
 * Narrows the admin view of fulfillment groups to physical shipments. It acts only when the
 * ceiling entity is FulfillmentGroup or FulfillmentGroupImpl and the custom criteria include
 * "admin-shipping-order". postInspect cuts the "status" dropdown down to the statuses listed in
 * FULFILLMENT_STATUS. preFetch adds a criteria predicate that limits fetched rows to
 * non-designated PHYSICAL_SHIP groups whose order is the latest version or has no version flag. If
 * either check fails, the metadata and query are left unchanged and NOT_HANDLED is returned.
 */
package io.lanrara.core.admin.server.service.handler;

import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED;
import static org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED;

import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class ShippingOrderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

	/**
	 * These are the status keys kept in the admin dropdown. The array's length also sizes the
	 * filtered enumeration table.
	 */
	protected static final String[] FULFILLMENT_STATUS = 
    {"REQUESTED", "PROCESSING", "FULFILLED", "DELIVERED", "REJECTED", 
			"CANCELLED", "COMPLETED"};
	
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		// Both the class-name check and the criteria marker must pass.
		Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroup.class.getName())
				|| persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupImpl.class.getName()))
				&& ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-shipping-order");
		return canHandle;
	}
	
	@Override
	public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet,
            PersistencePackage persistencePackage) throws ServiceException {
		
		if (canHandleWith(persistencePackage)) {

			ClassMetadata cmd = resultSet.getClassMetaData();
			Property[] props = cmd.getProperties();
			for(Property property: props) {
				// Only the "status" property is rewritten. Its metadata is changed in place,
				// inside the result set that is returned.
				if(property.getName().equals("status")) {
					BasicFieldMetadata fmd = (BasicFieldMetadata)property.getMetadata();
					int count = fmd.getEnumerationValues().length;
					// Each row holds a key and a label. Matching rows are packed from index 0 in
					// the order the existing enumeration lists them.
					String[][] values = new String[FULFILLMENT_STATUS.length][2];
					int k = 0;
					for(int j = 0; j < count; j++) {
						// For example, if the enumeration is
						// [[REQUESTED,..],[X,..],[FULFILLED,..]], REQUESTED goes to values[0], X
						// is skipped, and FULFILLED goes to values[1], so k ends at 2.
						if(Arrays.asList(FULFILLMENT_STATUS).contains(fmd.getEnumerationValues()[j][0])) {
							values[k][0] = fmd.getEnumerationValues()[j][0]; 
							values[k][1] = fmd.getEnumerationValues()[j][1];
							k++;
						}
					}
					// The cut-down table replaces the original enumeration for this response.
					fmd.setEnumerationValues(values);
				}
			}
		    return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(HANDLED);
        }
		return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(NOT_HANDLED);
	}
	
	@Override
	public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager,
			PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
		if (canHandleWith(persistencePackage)) {
			// The filter mapping has empty direct values, so the predicate below is built only
			// from fixed conditions and never from user input.
			FilterMapping ff = new FilterMapping()
					.withDirectFilterValues(new EmptyFilterValues())
					.withRestriction(new Restriction().withPredicateProvider(new PredicateProvider() {

						@Override
						public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder,
								From root, String ceilingEntity, String fullPropertyName, Path explicitPath,
								List directValues) {
							
							// root.join uses JPA's default inner join, so fulfillment groups
							// without an order are excluded.
							Join order = root.join("order");
							
							 // All three conditions must hold. The OR accepts orders whose
							 // latestVersionedOrder is unset as well as those where it is true.
							 Predicate pred =  builder.and(
						               builder.equal(root.get("type"), FulfillmentType.PHYSICAL_SHIP.getType()),
						               builder.equal(root.get("designated"), false),
						               builder.or(
						            		   builder.isNull(
						            				   order.get("latestVersionedOrder")), 
						            		   builder.equal(order.get("latestVersionedOrder"), true
						            				   )));
							
							return pred;
						}
					}));

					// The mapping is added to the transfer object's additional filters. It takes
					// effect when the fetch builds its query after this handler returns.
					cto.getAdditionalFilterMappings().add(ff);
			
	         // No result set exists yet at preFetch, so the response carries only the status.
	         return new PersistenceManagerEventHandlerResponse().withStatus(HANDLED);

	     }
		return new PersistenceManagerEventHandlerResponse().withStatus(NOT_HANDLED);
	}
}
