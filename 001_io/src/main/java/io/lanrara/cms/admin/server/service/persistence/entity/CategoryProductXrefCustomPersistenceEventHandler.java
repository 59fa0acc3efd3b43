/*
 * Gives a product a default category the first time it is linked to a category through a
 * CategoryProductXrefImpl added in the admin. After the add, postAdd loads the product named by
 * the package's product.id. Only if that product has no category yet does it set the xref's
 * category and save the product, so later links leave an existing category unchanged.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class CategoryProductXrefCustomPersistenceEventHandler extends  PersistenceManagerEventHandlerAdapter{


	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;
	@Resource(name = "blOrderItemService")
	protected OrderItemService orderItemService;
	@Resource(name = "blInventoryService")
	protected InventoryService inventoryService;
	
	/**
	 * Exact match of the ceiling entity class name against CategoryProductXrefImpl.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage){
		Boolean can = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(CategoryProductXrefImpl.class.getName());
		
		return can;
	}
	
	 @Override
	   public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
		 if(canHandleWith(persistencePackage)){
		// The product id is read from the incoming package, while the category id below comes from
		// the entity returned by the add.
		Property proId = (Property) persistencePackage.getPMap().get("product.id");
		
	    Product product = catalogService.findProductById(Long.valueOf(proId.getValue()));
		if(product.getCategory() == null)
		{
			Property cateProdId = entity.findProperty("category.id");
			Category cate = catalogService.findCategoryById(Long.valueOf(cateProdId.getValue()));
			product.setCategory(cate);
			catalogService.saveProduct(product);
			}
			// Both branches return the entity; only the status tells the caller whether this
			// handler acted.
			return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
		}else {
	            return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
	        }
	    }

}
