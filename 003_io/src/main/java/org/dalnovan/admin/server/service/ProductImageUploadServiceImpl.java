/*
 * Takes a zip of product images and attaches them to one SKU. The default SKU is used when
 * sequence is 1; otherwise the matching additional SKU is used. The upload is copied to a temp
 * file and opened as a zip. Each entry that is a file, stays inside the temp directory, can be
 * read and has an image suffix is stored as a static asset and linked into the SKU's media map.
 * The SKU is then saved. The result is status 200 with the image count, 404 when no SKU matches,
 * or 500 on IO or service failure. The zip is always closed and the temp file deleted.
 */
package org.dalnovan.admin.server.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.domain.SkuMediaXrefImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 업로드
 */
@Service
public class ProductImageUploadServiceImpl implements ProductImageUploadService {
    private static final Logger log = Logger.getLogger(ProductImageUploadServiceImpl.class.getName());
    /**
     * Suffixes are lowercased before the lookup, so "PHOTO.JPG" is accepted but a file with no dot
     * is not.
     */
    private static final String[] IMAGE_SUFFIXES = (String[]) ArrayUtil.make("gif", "jpg", "jpeg", "png", "svg");

    @Autowired
    protected CatalogService catalogService;

    @Autowired
    protected BroadleafFileService fileService;

    @Autowired
    protected StaticAssetService staticAssetService;

    @Autowired
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    /**
     * 상품의 이미지를 업로드
     *
     * @param productId : 상품 ID,
     * @param skuId     : 옵션 상품의 SKU ID
     * @param sequence  : 이미지 순서(1:대표상품, 2:이후 option 상품의 순서),
     * @param file      : 이미지를 압축한 zip 파일
     */
    @Override
    public ErrorDTO uploadProductImages(Long productId, Long skuId, Integer sequence, MultipartFile file) {
        Product product = catalogService.findProductById(productId);
        Sku sku = null;
        // For any sequence other than 1, skuId is matched by id against the additional SKUs only;
        // for 1, skuId is ignored.
        if (sequence != 1) {
            List<Sku> skus = product.getAdditionalSkus();
            for (Sku s : skus) {
                if (s.getId().equals(skuId)) {
                    sku = s;
                    break;
                }
            }
        } else { //대표 상품 이미지
            sku = product.getDefaultSku();
        }
        if (sku == null) {
            return new ErrorDTO().withStatus(404).withMessage("admin.message.error.no.sku");
        }
        File f = null;
        ZipFile zipFile = null;
        try {
            f = FileUtil.getFileFromMultiFile(file);
            // A file that cannot be opened as a zip raises ServiceException, which the catch below
            // turns into status 500.
            zipFile = getZipFile(f);
            Enumeration<?> entries = zipFile.entries();
            String tempFilePathLocation = FileUtil.getTempFilePathLocation();
            // assetFiles maps each normalized entry path to its asset URL and gives the reported
            // count. removalAssets gathers the ids of earlier assets renamed with "-bak".
            Map<String, String> assetFiles = new HashMap<>();
            List<Long> removalAssets = new ArrayList<>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                boolean isSkip = FileUtil.isNotFile(entry);
                if (isSkip) {
                    continue;
                }
                String filePathName = entry.getName();
                // An entry such as "../a.png" resolves outside the temp directory and is skipped
                // with a warning.
                if (!isInsideDirectory(tempFilePathLocation, filePathName)) {
                    log.warning("압축 파일 " + filePathName + "의 경로가 올바르지 않습니다.");
                    continue;
                }
                InputStream inputStream = getInputStreamFromZipEntry(zipFile, entry);
                if (inputStream == null) {
                    continue;
                }
                String suffix = StringUtils.substringAfterLast(filePathName, ".");
                if (ArrayUtils.contains(IMAGE_SUFFIXES, StringUtils.lowerCase(suffix))) { //이미지 파일에 대해서만 등록
                    uploadImage(sku, sequence, filePathName, inputStream, tempFilePathLocation, assetFiles, removalAssets);
                }
            }
            // The SKU is saved once after all entries, even if no images were accepted.
            catalogService.saveSku(sku); //SKU 를 저장

            // The count is the number of distinct normalized paths, so two entries that normalize
            // to the same path count once.
            return new ErrorDTO().withStatus(200).withDetailMessage(assetFiles.size() + BLCMessageUtils.getMessage("admin.message.number.of.images.uploaded"));
        } catch (IOException | ServiceException e) {
            e.printStackTrace();
            return new ErrorDTO().withStatus(500).withMessage(e.getMessage());
        } finally {
            // The zip is closed before the temp copy is deleted; a close failure is only logged.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    log.warning(e.getMessage());
                }
            }
            if (f != null) {
                f.delete();
            }
        }
    }

    protected void uploadImage(Sku sku, Integer sequence, String filePathName, InputStream inputStream, String filePathLocation, Map<String, String> assetFiles, List<Long> removalAssets) {
        boolean primary = false;
        // For example, model "AB1" with sequence 2 gives the prefix "AB1_2" and the path
        // "/AB1_2/asset/". Without a model, the hash code of the SKU name is used instead.
        String preFix = sku.getModel() != null ? sku.getModel() : String.valueOf(sku.getName().hashCode());
        preFix = preFix + "_" + sequence;

        String path = "/" + preFix + "/asset/"; //static asset path 을 지정한다.

        // A leading slash is stripped so that splitting and the rebuilt path do not start with an
        // empty folder.
        if (filePathName.startsWith("/")) {
            filePathName = StringUtils.substringAfter(filePathName, "/");
        }

        //TODO: subFolder 명칭에 따라서 자동으로 Key 가 지정되도록 처리가 필요함
        String name, suffix;
        String newFileName = "";
        if (filePathName.contains("/")) {
            // For "shoes/red/primary.png" this keeps the folder "shoes/red", with name "primary"
            // and suffix "png". StringUtils.split drops empty tokens, so "a//b.png" becomes
            // "a/b.png".
            String[] fileNames = StringUtils.split(filePathName, "/"); //하위폴더가 존재하는 경우 폴더 경로를 유지한다.
            for (int i = 0; i < fileNames.length - 1; i++) {
                if (i > 0) {
                    newFileName += "/";
                }
                newFileName += fileNames[i];
            }
            name = StringUtils.substringBeforeLast(fileNames[fileNames.length - 1], ".");
            suffix = StringUtils.substringAfterLast(fileNames[fileNames.length - 1], ".");
        } else {
            name = StringUtils.substringBeforeLast(filePathName, ".");
            suffix = StringUtils.substringAfterLast(filePathName, ".");
        }

        //파일명이 "primary" 인 경우 대표 이미지로 등록
        if (name.equals("primary")) {
            // Only a base name exactly equal to "primary" (case-sensitive), in any folder, marks
            // the main image.
            primary = true;
        }

        filePathName = (newFileName.isEmpty() ? "" : newFileName + "/") + name + "." + suffix;
        String assetFileName = path + filePathName;
        try {
            // An existing asset at the same "/product" URL is renamed with a "-bak" suffix, so the
            // new asset can take that URL. Its id is recorded in removalAssets.
            StaticAsset oldAsset = staticAssetService.findStaticAssetByFullUrl("/product" + assetFileName);
            if (oldAsset != null) {
                oldAsset.setFullUrl(oldAsset.getFullUrl() + "-bak");
                staticAssetService.updateStaticAsset(oldAsset);
                removalAssets.add(oldAsset.getId());
            }
            // The entry stream is written to a temp file under the temp location, keeping the
            // relative path, and then wrapped as a multipart file.
            File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);
            // The folder part, or an empty string for top-level files, is passed with the
            // "product" type and the prefix path to build the asset properties.
            String assetFilePath = StringUtils.contains(filePathName, "/") ? StringUtils.substringBeforeLast(filePathName, "/") : "";
            Map<String, String> properties = staticAssetService.getAssetProperties("product", assetFilePath, path);

            // The asset record is created first, and its stored content is then created from the
            // same file.
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);
            tempFile.delete();

            // The URL prefix is joined to the asset's full URL, and a leading slash is added if
            // missing.
            String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
            if (!assetFullUrl.startsWith("/")) {
                assetFullUrl = "/" + assetFullUrl;
            }

            appendSkuMediaXrefMap(sku, primary, name, assetFullUrl);

            assetFiles.put(filePathName, assetFullUrl);
        } catch (IOException e) {
            log.warning("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
        }
    }

    /**
     * sku media 정보를 추가한다.
     */
    protected Map<String, SkuMediaXref> appendSkuMediaXrefMap(Sku sku, boolean primary, String name, String assetFullUrl) {
        // When the SKU has no media map, or an empty one, a new map is used.
        Map<String, SkuMediaXref> skuMedia = sku.getSkuMediaXrefIgnoreDefaultSku();
        if (MapUtils.isEmpty(skuMedia)) {
            skuMedia = new HashMap<>();
        }

        // The key is "primary" or the base name, so "red/front.jpg" and "blue/front.jpg" share the
        // key "front", and the later entry overwrites the URL.
        String mediaKey = primary ? "primary" : name;
        SkuMediaXref xref;
        // An existing entry has only its media URL replaced; its title and key stay the same.
        if (skuMedia.containsKey(mediaKey)) {
            xref = skuMedia.get(mediaKey);
            Media media = xref.getMedia();
            media.setUrl(assetFullUrl);
        } else {
            xref = new SkuMediaXrefImpl();
            xref.setSku(sku);
            xref.setKey(mediaKey);
            Media media = new MediaImpl();
            media.setTitle(mediaKey);
            media.setUrl(assetFullUrl);
            xref.setMedia(media);
        }
        // Each cross-reference is saved as soon as it is built, before the SKU itself is saved.
        catalogService.saveSkuMediaXref(xref);
        skuMedia.put(mediaKey,xref);
        return skuMedia;
    }

    private ZipFile getZipFile(File zipFile) throws ServiceException {
        try {
            return new ZipFile(zipFile);
        } catch (IOException e) {
            throw new ServiceException("업로드된 파일이 ZIP 압축 파일이 아닙니다.\n" + e.getMessage());
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and links are resolved first.
     * Path.startsWith compares whole name elements, so "/tmp/upload2" is not inside "/tmp/upload".
     * A null base resolves to the working directory, and an IOException counts as outside.
     */
    private boolean isInsideDirectory(String baseDir, String entryName) {
        try {
            File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
            File target = new File(base, entryName).getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when the entry cannot be read, and the caller then skips that entry.
     */
    private InputStream getInputStreamFromZipEntry(ZipFile zipFile, ZipEntry entry) {
        try {
            return zipFile.getInputStream(entry);
        } catch (IOException e) {
            log.warning("압축 파일 " + entry.getName() + "을 해제 하는 중에 오류가 발생했습니다.");
        }
        return null;
    }
}
