/*
 * Before a category-product link is added or edited in the admin, this handler checks the
 * submitted displayOrder against the category's current maximum order. It then rewrites the value
 * in the persistence package. preAdd and preUpdate use the same gate and both call
 * inspectDisplayOrderValue, which either clamps the value or asks the catalog service to shift
 * existing links down to make room. preUpdate does this only when the stored order differs from
 * the submitted one. Both return NOT_HANDLED, so the normal save goes on with the adjusted value.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.NumberUtil;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.dao.GenericEntityDao;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.stereotype.Component;

/**
 * Adjusts the display order of category product xrefs on add and update operations.
 */
@Component
public class CategoryAddProductPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
	
    /**
     * Gives the current maximum display order for a category and shifts existing orders when a
     * link is inserted at a position.
     */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    
    /**
     * Used only by preUpdate, to load the stored link and compare its order with the submitted
     * one.
     */
    @Resource(name = "blGenericEntityDao")
	protected GenericEntityDao genericEntityDao;
	
	/**
	 * Matches only a CategoryProductXrefImpl saved through the category's allProductXrefs
	 * collection; preUpdate uses this same check.
	 */
	protected boolean canHandlePreAdd(PersistencePackage persistencePackage) {
		return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(CategoryProductXrefImpl.class.getName()) && StringUtils.equals(persistencePackage.getSectionEntityField(), "allProductXrefs");
	}
	
    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
		if (canHandlePreAdd(persistencePackage)) {
			inspectDisplayOrderValue(persistencePackage);
		}
		// NOT_HANDLED is returned even after displayOrder has been rewritten, so the standard
		// persistence still saves the package with the adjusted value.
		return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);	
    }

	/**
	 * Rewrites the displayOrder property in place and does nothing if the package has no such
	 * property. With a maximum of 5, a submitted 9 or an empty value becomes 5. A submitted 3
	 * first cascades the orders from 3 onward and then keeps 3.
	 */
	private void inspectDisplayOrderValue(PersistencePackage persistencePackage) {
		// Check if we have a displayOrder value
		Property displayOrder = persistencePackage.getPMap().get("displayOrder");
		if (displayOrder != null) {
			// Get the new displayOrder value
			BigDecimal order = null;
			if (StringUtils.isNotEmpty(displayOrder.getValue())) {
				order = NumberUtil.getBigDecimal(displayOrder.getValue(), null);
			}
			// Get maxDisplayOrder
			Long categoryId = getCategoryId(persistencePackage);
			BigDecimal maxOrder = catalogService.getMaxDisplayOrderProductXrefs(categoryId);
			// When the category's maximum is exactly 1, the order is forced to 1 whatever was
			// submitted, and no cascade is requested.
			if (maxOrder.equals(BigDecimal.ONE)) {
				order = BigDecimal.ONE;
			}
			else {
				if (order == null) {
					// if value is null, then use maxOrder
					order = maxOrder;
				}
				else if (order.compareTo(maxOrder) > 0) {
					// if value > maxOrder, then use maxOrder
					order = maxOrder;
				}
				else {
					// if value <= maxOrder, then need to add cascade display order
					catalogService.addCascadeDisplayOrder(categoryId, order);		
				}
			}
			// The normalized order is written back as a string, and this value is the one that
			// gets persisted.
			displayOrder.setValue(order.toString());
		}
	}
	
	@Override	
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
		if (canHandlePreAdd(persistencePackage)) {
			// Find previous value of displayOrder
			Property id = persistencePackage.findProperty("ALTERNATE_ID");
			// Expects an ALTERNATE_ID property holding a numeric id; Long.valueOf throws
			// NumberFormatException otherwise.
			Long idValue = Long.valueOf(id.getValue());
			CategoryProductXref xref = genericEntityDao.readGenericEntity(CategoryProductXrefImpl.class, idValue);
			BigDecimal previousValue = xref.getDisplayOrder();
			// Get the new displayOrder value
			Property displayOrder = persistencePackage.findProperty("displayOrder");
			// Unlike the parsing in inspectDisplayOrderValue, new BigDecimal throws
			// NumberFormatException on a non-numeric value.
			BigDecimal displayOrderValue = StringUtils.isNotEmpty(displayOrder.getValue()) ? new BigDecimal(displayOrder.getValue()) : null;
			// check if display order is changed
			if (previousValue == null || displayOrderValue == null) {
				inspectDisplayOrderValue(persistencePackage);				
			}
			else if (!previousValue.equals(displayOrderValue)) {
				inspectDisplayOrderValue(persistencePackage);
			}
			else {
				// Reached only when BigDecimal.equals holds, which also compares scale, so 2
				// versus 2.0 still counts as a change.
				return super.preUpdate(persistenceManager, persistencePackage);
			}
		}
		return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);	
    }
    
	/**
	 * Returns the id of the first section crumb whose identifier maps to the same ceiling class as
	 * CategoryImpl, or null when no crumb matches.
	 */
	private Long getCategoryId(PersistencePackage persistencePackage) {
		Long categoryId = null;
		for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
			if (PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(sc.getSectionIdentifier()).equals(PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(CategoryImpl.class.getName()))) {
				categoryId = Long.valueOf(sc.getSectionId());
				break;
			}
		}
		return categoryId;
	}    
}
