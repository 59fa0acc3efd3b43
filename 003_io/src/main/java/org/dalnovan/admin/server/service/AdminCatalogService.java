/*
 * Declares product-keyed catalog operations: SKU generation returns an Integer, while cloning and
 * inventory generation return an ErrorDTO.
 */
package org.dalnovan.admin.server.service;

import io.lanrara.common.exception.error.ErrorDTO;

public interface AdminCatalogService {
    public Integer generateSkusFromProduct(Long productId);

    public ErrorDTO cloneProduct(Long productId);

    public ErrorDTO generateInventoriesFromProduct(Long productId, Integer Qty, Integer safetyStock);
}
