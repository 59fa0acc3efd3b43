/*
 * Reacts when an admin adds or removes a link between a product and a category. After an add whose
 * package names CategoryProductXrefImpl, postAdd reads product.id and category.id from the
 * package's property map. It gives the product that category as its default when it has none. It
 * also records an UPDATED indexable status derived from CATEGORY for the product. postRemove runs
 * for any package that carries both ids: it queues the product for cache eviction, records the
 * same kind of status, and reports NOT_HANDLED.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.common.cache.service.CacheEvictService;
import io.lanrara.core.search.service.IndexableStatusService;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class CategoryProductXrefCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

	@Resource(name = "blCatalogService")
	protected CatalogService catalogService;

	@Resource(name = "rcmCacheEvictService")
	protected CacheEvictService cacheEvictService;

	@Resource(name = "rcmIndexableStatusService")
	protected IndexableStatusService indexableStatusService;

	/**
	 * True only when the package's ceiling entity is CategoryProductXrefImpl.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		Boolean can = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(CategoryProductXrefImpl.class.getName());
		return can;
	}

	@Override
	public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
		if (canHandleWith(persistencePackage)) {
			// Keys are the dotted paths of the link's product and category associations; their
			// values are id strings parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException.
			Property productId = persistencePackage.getPMap().get("product.id");
			Property categoryId = persistencePackage.getPMap().get("category.id");

			// When no product comes back (null), neither the default-category update nor the
			// status record happens.
			Product product = catalogService.findProductById(Long.valueOf(productId.getValue()));

			// a product without a default category takes the newly linked one
			if (product != null && product.getCategory() == null && categoryId != null) {
				Category category = catalogService.findCategoryById(Long.valueOf(categoryId.getValue()));
				product.setCategory(category);
				// Runs only while the product has no category, so the first link wins: linking
				// product 7 to category 3 and then to 5 leaves its default at 3.
				catalogService.saveProduct(product);
			}

			if (product != null && categoryId != null) {
				// Recorded whether or not the default category changed, with the linked category
				// id as the derived source.
				indexableStatusService.createIndexableStatus(product.getId(), IndexableStatusType.UPDATED,
						IndexableStatusDerivedType.CATEGORY, Long.valueOf(categoryId.getValue()));
			}

			// The saved entity is returned unchanged.
			return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
		}
		return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
	}

	@Override
	public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager,
                                                             PersistencePackage persistencePackage) throws ServiceException {
		// Unlike postAdd, both lookups are null-checked before parsing, and nothing happens if
		// either is absent.
		Property productId = persistencePackage.getPMap().get("product.id");
		Property categoryId = persistencePackage.getPMap().get("category.id");

		if (productId != null && categoryId != null) {
			Long productIdValue = Long.valueOf(productId.getValue());
			Long categoryIdValue = Long.valueOf(categoryId.getValue());
			// Keyed by the ProductImpl class name and product id; the entry is queued here, not
			// evicted directly.
			cacheEvictService.addEvictQueue(ProductImpl.class.getName(), productIdValue);
			indexableStatusService.createIndexableStatus(productIdValue, IndexableStatusType.UPDATED,
					IndexableStatusDerivedType.CATEGORY, categoryIdValue);
		}

		// NOT_HANDLED with no entity attached, even after the eviction and status work above.
		return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
	}
}
