/*
 * Declares the upload of a ZIP of product images to one SKU, returning an ErrorDTO.
 */
package io.lanrara.admin.server.service;

import io.lanrara.common.exception.error.ErrorDTO;

import org.springframework.web.multipart.MultipartFile;

public interface ProductImageUploadService {

  ErrorDTO uploadProductImages(Long productId, Long skuId, Integer sequence, MultipartFile file);

}
