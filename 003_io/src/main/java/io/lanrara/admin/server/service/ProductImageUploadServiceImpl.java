/*
 * Unpacks an uploaded ZIP archive and attaches each image in it to one SKU of a product as media.
 * uploadProductImages resolves the SKU, copies the upload to a temp file and walks the archive
 * entries. It hands each image entry to uploadImage, which stores it as a static asset and calls
 * appendSkuMediaXrefMap to point the SKU's media entry at the new URL. The assetFiles map and
 * removalAssets list are created once per request and passed through these calls. The SKU is saved
 * once, after every entry has been processed.
 */
package io.lanrara.admin.server.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ProductImageUploadServiceImpl implements ProductImageUploadService {

  private static final Logger log = LoggerFactory.getLogger(ProductImageUploadServiceImpl.class);

  /**
   * Compared with the lower-cased text after the last dot of an entry name, so "PHOTO.JPG"
   * matches, while a name with no dot gives an empty suffix and is skipped.
   */
  private static final String[] IMAGE_SUFFIXES = ArrayUtil.make("gif", "jpg", "jpeg", "png", "svg");

  @Resource(name = "blCatalogService")
  protected CatalogService catalogService;

  @Resource(name = "blFileService")
  protected BroadleafFileService fileService;

  @Resource(name = "blStaticAssetService")
  protected StaticAssetService staticAssetService;

  @Resource(name = "blStaticAssetStorageService")
  protected StaticAssetStorageService staticAssetStorageService;

  @Resource(name = "blStaticAssetPathService")
  protected StaticAssetPathService staticAssetPathService;

  @Override
  public ErrorDTO uploadProductImages(Long productId, Long skuId, Integer sequence, MultipartFile file) {
    Product product = catalogService.findProductById(productId);
    Sku sku = null;
    // Sequence 1 selects the product's default SKU; any other sequence looks for skuId among the
    // additional SKUs and leaves sku null when no id matches.
    if (sequence != 0x0001) {
      List<Sku> skus = product.getAdditionalSkus();
      for (Sku each : skus) {
        if (each.getId().equals(skuId)) {
          sku = each;
          break;
        }
      }
    } else {
      sku = product.getDefaultSku();
    }
    if (sku == null) {
      // Returned before any temp file is created, so the finally block has nothing to delete.
      return new ErrorDTO().withStatus(HttpServletResponse.SC_NOT_FOUND).withMessage("admin.message.error.no.sku");
    }
    File tempFile = null;
    try {
      tempFile = FileUtil.getFileFromMultiFile(file);
      // try-with-resources closes the archive before the finally block deletes the temp file it
      // reads. getZipFile turns a non-ZIP upload into a ServiceException, which the catch below
      // reports as a 500.
      try (ZipFile zipFile = getZipFile(tempFile)) {

      Enumeration<?> entries = zipFile.entries();
      // Every entry is extracted under this one location, and uploadImage also uses it as the base
      // for its path check.
      String tempFilePathLocation = FileUtil.getTempFilePathLocation();

      // Keyed by the rebuilt entry path, so a repeated path overwrites its earlier value and the
      // reported count is of distinct stored paths.
      Map<String, String> assetFiles = new HashMap<>();
      // Collects the ids of existing assets that uploadImage renames with a -bak suffix before
      // storing their replacements.
      List<Long> removalAssets = new ArrayList<>();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        boolean isSkip = FileUtil.isNotFile(entry);
        if (isSkip) {
          continue;
        }
        String filePathName = entry.getName();
        // A null stream means the entry could not be opened and a warning was logged; only that
        // entry is skipped and the loop goes on.
        InputStream inputStream = getInputStreamFromZipEntry(zipFile, entry);
        if (inputStream == null) {
          continue;
        }
        String suffix = StringUtils.substringAfterLast(filePathName, ".");
        boolean isImageFile = ArrayUtils.contains(IMAGE_SUFFIXES, StringUtils.lowerCase(suffix));
        if (isImageFile) {
          uploadImage(sku, sequence, filePathName, inputStream,
                      tempFilePathLocation, assetFiles,
                      removalAssets);
        }
      }
      // Saved once after the loop, so all media links added per image go out in a single SKU save;
      // an exception thrown earlier skips this save.
      catalogService.saveSku(sku);
      return new ErrorDTO()
              .withStatus(HttpServletResponse.SC_OK)
              .withDetailMessage(assetFiles.size() + BLCMessageUtils.getMessage("admin.message.number.of.images.uploaded"));
      }
    } catch (IOException | ServiceException e) {
      ExceptionUtil.printStackTrace(e);
      return new ErrorDTO().withStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR).withMessage(e.getMessage());
    } finally {
      if (tempFile != null) {
        // Runs on every exit after the temp file exists, including the success return.
        tempFile.delete();
      }
    }
  }

  /**
   * Stores one image entry as a product static asset and links it to the SKU, under the folder
   * "/<model or hash of SKU name>_<sequence>/asset/"; for example, model "AB12" with sequence 2
   * gives "/AB12_2/asset/". An IOException is logged and drops only this image.
   */
  protected void uploadImage(Sku sku, Integer sequence, String filePathName, InputStream inputStream, String filePathLocation, Map<String, String> assetFiles, List<Long> removalAssets) {
    boolean primary = false;
    // Falls back to the hash code of the SKU name when there is no model, so two SKUs with the
    // same name and no model share a folder.
    String preFix = sku.getModel() != null ? sku.getModel() : String.valueOf(sku.getName().hashCode());
    preFix = preFix + "_" + sequence;
    String path = "/" + preFix + "/asset/";
    // Drops one leading slash so that the name stays relative for the path check and for the asset
    // URL.
    filePathName = filePathName.startsWith("/") ? StringUtils.substringAfter(filePathName, "/") : filePathName;

    String newFileName = "";
    String name;
    String suffix;
    // Rebuilds the name from its slash-separated parts; for example, "a//b/c.png" becomes
    // directory "a/b/", name "c" and suffix "png", because StringUtils.split discards the empty
    // part between the doubled slashes.
    if (filePathName.contains("/")) {
      String[] fileNames = StringUtils.split(filePathName, "/");
      for (int i = 0; i < fileNames.length - 1; i++) {
        if (i > 0) {
          newFileName += "/";
        }
        newFileName += fileNames[i];
      }
      newFileName += "/";
      name = StringUtils.substringBeforeLast(fileNames[fileNames.length - 1], ".");
      suffix = StringUtils.substringAfterLast(fileNames[fileNames.length - 1], ".");
    } else {
      name = StringUtils.substringBeforeLast(filePathName, ".");
      suffix = StringUtils.substringAfterLast(filePathName, ".");
    }
    // An entry whose base name is "primary", in any folder, is stored under the SKU's primary
    // media key.
    if (name.equals("primary")) {
      primary = true;
    }
    filePathName = newFileName + name + "." + suffix;
    // Rejects names that normalize outside the temp location or onto the location itself, such as
    // "../x.png", before anything is written.
    if (!isInsideBase(filePathLocation, filePathName)) {
      log.warn("Asset 파일 " + filePathName + "의 경로가 올바르지 않아 건너뜁니다.");
      return;
    }
    String assetFileName = path + filePathName;
    StaticAsset oldAsset = null;
    try {
      // Looks up an asset already stored at the same URL with "/product" in front of the asset
      // path.
      oldAsset = staticAssetService.findStaticAssetByFullUrl("/product" + assetFileName);
      if (oldAsset != null) {
        // 기존 파일은 이름에 -bak 을 붙여 백업해 두고 id 를 기록한다.
        oldAsset.setFullUrl(oldAsset.getFullUrl() + "-bak");
        staticAssetService.updateStaticAsset(oldAsset);
        removalAssets.add(oldAsset.getId());
      }
      // Writes the entry to a file under filePathLocation and wraps it as a MultipartFile for the
      // asset services.
      File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
      MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);
      // The directory part of the entry name, empty for a top-level file; it is passed with the
      // SKU folder to build the asset properties.
      String assetFilePath = StringUtils.contains(filePathName, "/") ? StringUtils.substringBeforeLast(filePathName, "/") : "";
      Map<String, String> properties = staticAssetService.getAssetProperties("product", assetFilePath, path);
      // The asset record is created first, and its content is then stored against that record.
      StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
      staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);
      tempFile.delete();
      // Prepends the configured static asset URL prefix and forces a leading slash, so the URL
      // saved on the media starts at the site root.
      String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
      if (!assetFullUrl.startsWith("/")) {
        assetFullUrl = "/" + assetFullUrl;
      }
      appendSkuMediaXrefMap(sku, primary, name, assetFullUrl);
      assetFiles.put(filePathName, assetFullUrl);
    } catch (IOException e) {
      log.warn("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
      // Restores the old asset's URL by stripping -bak, but only when its id could still be
      // removed from removalAssets, so the restore runs at most once.
      if (oldAsset != null && removalAssets.remove(oldAsset.getId())) {
        oldAsset.setFullUrl(StringUtils.removeEnd(oldAsset.getFullUrl(), "-bak"));
        staticAssetService.updateStaticAsset(oldAsset);
      }
    }
  }

  /**
   * Adds or updates the SKU's media cross-reference under "primary" or the image's base name. An
   * existing entry gets its media URL replaced; otherwise a new xref is built with new media
   * titled by the key. The xref is saved either way. When the SKU's map is null or empty, entries
   * go into a new local map.
   */
  protected Map<String, SkuMediaXref> appendSkuMediaXrefMap(Sku sku, boolean primary, String name, String assetFullUrl) {
    Map<String, SkuMediaXref> skuMedia = sku.getSkuMediaXrefIgnoreDefaultSku();
    if (MapUtils.isEmpty(skuMedia)) {
      skuMedia = new HashMap<>();
    }
    // The same base name in different folders maps to the same key, so a later entry replaces the
    // URL stored by an earlier one.
    String mediaKey = primary ? "primary" : name;
    SkuMediaXref xref;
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
    catalogService.saveSkuMediaXref(xref);
    skuMedia.put(mediaKey, xref);
    return skuMedia;
  }


  /**
   * Resolves relativeName against the absolute, normalized base and accepts it only if it stays
   * strictly below the base. A null base means the working directory, and a path string that
   * cannot be parsed gives false.
   */
  private boolean isInsideBase(String baseLocation, String relativeName) {
    try {
      Path base = Paths.get(baseLocation == null ? "" : baseLocation).toAbsolutePath().normalize();
      Path target = base.resolve(relativeName).normalize();
      return target.startsWith(base) && !target.equals(base);
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * Wraps the failure to open the ZIP in a ServiceException, which the caller reports as a 500
   * with this message.
   */
  private ZipFile getZipFile(File zipFile) throws ServiceException {
    try {
      return new ZipFile(zipFile);
    } catch (IOException e) {
      throw new ServiceException("업로드된 파일이 ZIP 압축 파일이 아닙니다.\n" + e.getMessage());
    }
  }

  /**
   * Returns null instead of throwing, so one unreadable entry does not stop the whole upload.
   */
  private InputStream getInputStreamFromZipEntry(ZipFile zipFile, ZipEntry entry) {
    try {
      return zipFile.getInputStream(entry);
    } catch (IOException e) {
      log.warn("압축 파일 " + entry.getName() + "을 해제 하는 중에 오류가 발생했습니다.");
    }
    return null;
  }

}
