/*
 * Contract for bulk-importing static assets from one uploaded archive, with the outcome reported
 * as an ErrorDTO.
 */
package io.lanrara.cms.admin.web.service;

import io.lanrara.common.exception.error.ErrorDTO;

import org.springframework.web.multipart.MultipartFile;

public interface MultipleAssetUploadService {

    ErrorDTO uploadMultipleAssets(String assetPrefix, MultipartFile file);
}
