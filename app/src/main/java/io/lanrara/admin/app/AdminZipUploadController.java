package io.lanrara.admin.app;

import io.lanrara.admin.server.service.ProductImageUploadService;
import io.lanrara.cms.admin.web.service.MultipleAssetUploadService;
import io.lanrara.common.exception.error.ErrorDTO;

import javax.annotation.Resource;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * The zip upload buttons of the host's asset and product screens: a zip of assets stored under a url prefix
 * (MultipleAssetUploadService), and a zip of a product sku's images (ProductImageUploadService; sequence 1 is the
 * default sku, else skuId names one of the product's additional skus). Both answer with the service's ErrorDTO.
 */
@Controller
public class AdminZipUploadController {

    @Resource(name = "multipleAssetUploadServiceImpl")
    protected MultipleAssetUploadService multipleAssetUploadService;

    @Resource(name = "productImageUploadServiceImpl")
    protected ProductImageUploadService productImageUploadService;

    @PostMapping("/assets/upload-multiple")
    public ResponseEntity<ErrorDTO> uploadMultipleAssets(@RequestParam("file") MultipartFile file,
            @RequestParam(value = "assetPrefix", defaultValue = "") String assetPrefix,
            @RequestParam(value = "overwrite", defaultValue = "false") Boolean overwrite) {
        ErrorDTO result = multipleAssetUploadService.uploadMultipleAssets(assetPrefix, file, overwrite);
        return ResponseEntity.status(result.getStatus()).body(result);
    }

    @PostMapping("/product/{id}/upload-images")
    public ResponseEntity<ErrorDTO> uploadProductImages(@PathVariable("id") Long productId, @RequestParam("file") MultipartFile file,
            @RequestParam(value = "skuId", required = false) Long skuId,
            @RequestParam(value = "sequence", defaultValue = "1") Integer sequence) {
        ErrorDTO result = productImageUploadService.uploadProductImages(productId, skuId, sequence, file);
        return ResponseEntity.status(result.getStatus()).body(result);
    }
}
