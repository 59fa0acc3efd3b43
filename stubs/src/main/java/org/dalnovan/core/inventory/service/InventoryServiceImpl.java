/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.inventory.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.metamodel.EntityType;

import org.dalnovan.core.catalog.domain.Sku;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("blInventoryService")
public class InventoryServiceImpl implements InventoryService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Value("${inventory.entity.name:InventoryImpl}")
    protected String inventoryEntityName;

    @Value("${inventory.reserve.entity.name:InventoryReserveImpl}")
    protected String inventoryReserveEntityName;

    protected boolean isMapped(String entityName) {
        for (EntityType<?> entityType : em.getMetamodel().getEntities()) {
            if (entityType.getName().equals(entityName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T findInventory(Sku sku, Long locationId) {
        if (sku == null || sku.getId() == null || locationId == null || !isMapped(inventoryEntityName)) {
            return null;
        }
        List<?> inventories = em.createQuery("select i from " + inventoryEntityName + " i where i.sku.id = :skuId and i.location.id = :locationId order by i.id")
                .setParameter("skuId", sku.getId())
                .setParameter("locationId", locationId)
                .setMaxResults(1)
                .getResultList();
        return inventories.isEmpty() ? null : (T) inventories.get(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T findInventoryById(Long inventoryId) {
        if (inventoryId == null || !isMapped(inventoryEntityName)) {
            return null;
        }
        List<?> inventories = em.createQuery("select i from " + inventoryEntityName + " i where i.id = :id")
                .setParameter("id", inventoryId)
                .getResultList();
        return inventories.isEmpty() ? null : (T) inventories.get(0);
    }

    @Override
    public Integer getInventoryCountFromSku(Long skuId) {
        return count(inventoryEntityName, "sku", skuId);
    }

    @Override
    public Integer getInventoryCountFromLocation(Long locationId) {
        return count(inventoryEntityName, "location", locationId);
    }

    @Override
    public Integer getInventoryReserveCountFromInventory(Long inventoryId) {
        if (isMapped(inventoryReserveEntityName)) {
            return count(inventoryReserveEntityName, "inventory", inventoryId);
        }
        // without reservation records, the inventory's reserved quantity
        Object reserved = inventoryId == null || !isMapped(inventoryEntityName) ? null : em.createQuery(
                "select i.reservedQuantity from " + inventoryEntityName + " i where i.id = :id").setParameter("id", inventoryId)
                .getResultList().stream().findFirst().orElse(null);
        return reserved == null ? 0 : ((Number) reserved).intValue();
    }

    protected Integer count(String entityName, String field, Long id) {
        if (id == null || !isMapped(entityName)) {
            return 0;
        }
        Long count = em.createQuery("select count(e) from " + entityName + " e where e." + field + ".id = :id", Long.class)
                .setParameter("id", id)
                .getSingleResult();
        return count == null ? 0 : count.intValue();
    }
}
