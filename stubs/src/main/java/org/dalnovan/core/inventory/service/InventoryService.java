/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.inventory.service;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * Stock per sku and location. The inventory entity is the program's own; it is read by its entity name
 * (setting {@code inventory.entity.name}, default "InventoryImpl", with the fields "sku" and "location"),
 * so the results come typed as the caller expects.
 */
public interface InventoryService {

    /** the inventory of this sku at this location, or null */
    <T> T findInventory(Sku sku, Long locationId);

    <T> T findInventoryById(Long inventoryId);

    /** the number of inventories of this sku */
    Integer getInventoryCountFromSku(Long skuId);

    /** the number of inventories at this location */
    Integer getInventoryCountFromLocation(Long locationId);

    /**
     * The number of reservations held on this inventory (entity of the setting {@code inventory.reserve.entity.name},
     * default "InventoryReserveImpl", with the field "inventory"); 0 when the program has no such entity.
     */
    Integer getInventoryReserveCountFromInventory(Long inventoryId);
}
