package org.dalnovan.admin.server.service;

import io.lanrara.common.exception.error.ErrorDTO;

import org.springframework.web.multipart.MultipartFile;

/**
 * 상품의 이미지를 업로드 하는 API
 */
public interface ProductImageUploadService {

    /**
     * 상품의 이미지를 업로드
     * @param productId : 상품 ID,
     * @param skuId : 옵션 상품의 SKU ID
     * @param sequence : 이미지 순서(1:대표상품, 2:이후 option 상품의 순서),
     * @param file : 이미지를 압축한 zip 파일
     */
    public ErrorDTO uploadProductImages(Long productId, Long skuId, Integer sequence, MultipartFile file) ;
}
