/*
 * Unpacks an uploaded ZIP archive and registers each acceptable entry as a static asset under a
 * caller-supplied prefix. uploadMultipleAssets turns the upload into a temporary file, opens it as
 * a ZipFile and walks its entries. Each entry must pass the suffix filter in isApplicableSuffix;
 * uploadAsset then normalises its path, confines it to the temp directory, writes it out and hands
 * it to the asset and storage services. Registered entries are collected in a map whose size
 * becomes the count reported back in an ErrorDTO. Problems with one entry are logged and skipped,
 * while a non-ZIP upload or another caught IOException or ServiceException ends the whole call
 * with status 500.
 */
package io.lanrara.cms.admin.web.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.util.BLCMessageUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class MultipleAssetUploadServiceImpl implements MultipleAssetUploadService {

    private static final Logger log = LoggerFactory.getLogger(MultipleAssetUploadServiceImpl.class);

    /**
     * Allow-list consulted only when uploadRestrictSuffix is true; suffixes are compared after
     * lower-casing, so these entries must stay lower case.
     */
    private static final String[] IMAGE_SUFFIXES = ArrayUtil.make(new String[]{"gif", "jpg", "jpeg", "jpeg2", "png", "svg"});
    private static final String[] WEBFONT_SUFFIXES = ArrayUtil.make(new String[]{"eot", "woff", "woff2"});

    /**
     * Deny-list checked before either allow-list, so these suffixes are rejected even when suffix
     * restriction is switched off.
     */
    private static final String[] RESTRICT_SUFFIXES = ArrayUtil.make(new String[]{"jsp", "html", "js", "css", "htm", "java", "dat"});

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;
    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;
    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;
    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;
    /**
     * Defaults to true when the property is absent, which limits uploads to the image and web-font
     * suffixes.
     */
    @Value("${platform.config.cms.asset.upload.restrict.suffix:true}")
    protected Boolean uploadRestrictSuffix;

    @Override
    public ErrorDTO uploadMultipleAssets(String assetPrefix, MultipartFile file, Boolean overwrite) {

        // Declared outside the try so the finally block can delete the temporary copy of the
        // upload on every exit path.
        File f = null;
        try {
            f = FileUtil.getFileFromMultiFile(file);
            // The ZipFile is closed by try-with-resources before the finally block deletes the
            // file behind it; a non-ZIP upload surfaces here as a ServiceException and is answered
            // with status 500.
            try (ZipFile zipFile = getZipFile(f)) {
            Enumeration<?> entries = zipFile.entries();
            // One temp location is shared by every entry, and uploadAsset checks each entry path
            // against it.
            String tempFilePathLocation = FileUtil.getTempFilePathLocation();
            // Keyed by the normalised entry path, so two entries that normalise to the same path
            // count once in the reported total.
            Map<String, String> assetFiles = new HashMap<>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directories and other non-file entries are skipped without being counted or
                // logged.
                boolean isSkip = FileUtil.isNotFile(entry);
                if (isSkip) {
                    continue;
                }
                String filePathName = entry.getName();
                InputStream inputStream = FileUtil.getInputStreamFromZipEntry(zipFile, entry);
                if (inputStream == null) {
                    continue;
                }

                // Suffix is taken from the whole entry name, e.g. "img/Logo.PNG" gives "PNG",
                // which isApplicableSuffix lower-cases; a name without any dot gives an empty
                // suffix and is rejected.
                String suffix = StringUtils.substringAfterLast(filePathName, ".");
                if (isApplicableSuffix(suffix)) {
                    uploadAsset(assetPrefix, filePathName, inputStream, tempFilePathLocation, assetFiles, overwrite);
                } else {
                    log.warn("Skipping restricted file to upload - " + filePathName);
                }
            }

            // Status 200 is returned even when some entries were skipped or failed; the number is
            // how many entries were actually registered, prepended to a localised message.
            return new ErrorDTO().withStatus(HttpServletResponse.SC_OK).withDetailMessage(assetFiles.size() + BLCMessageUtils.getMessage("admin.message.number.of.images.uploaded"));
            }
        } catch (IOException | ServiceException e) {
            ExceptionUtil.printStackTrace(e);
            // Status 500 carries the exception message, so a rejected archive reports the text
            // built in getZipFile.
            return new ErrorDTO().withStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR).withMessage(e.getMessage());
        } finally {
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * Normalises one entry path, writes it below filePathLocation, optionally removes an existing
     * asset at the same URL, then creates the asset record and its stored content and records the
     * public URL in assetFiles.
     */
    protected void uploadAsset(String assetPrefix, String filePathName, InputStream inputStream, String filePathLocation
        , Map<String, String> assetFiles, Boolean overwrite) {

        String path = assetPrefix;

        // Only one leading slash is removed, so "/img/a.png" becomes "img/a.png" before splitting.
        if (filePathName.startsWith("/")) {
            filePathName = StringUtils.substringAfter(filePathName, "/");
        }

        String newFileName = "";
        String name, suffix;

        if (filePathName.contains("/")) {
            // StringUtils.split drops empty tokens, so "img//icons/a.png" is rebuilt as
            // "img/icons/" plus "a.png".
            String[] fileNames = StringUtils.split(filePathName, "/");

            for (int i = 0; i < fileNames.length - 1; i++) {
                if (i > 0) {
                    newFileName += "/";
                }
                newFileName += fileNames[i];
            }
            if (!newFileName.isEmpty()) {
                newFileName += "/";
            }

            name = StringUtils.substringBeforeLast(fileNames[fileNames.length - 1], ".");
            suffix = StringUtils.substringAfterLast(fileNames[fileNames.length - 1], ".");

        } else {
            name = StringUtils.substringBeforeLast(filePathName, ".");
            suffix = StringUtils.substringAfterLast(filePathName, ".");
        }

        // Worked example: "img/icons/logo.png" yields newFileName "img/icons/", name "logo" and
        // suffix "png", rejoined as "img/icons/logo.png".
        filePathName = newFileName + name + "." + suffix;

        try {
            // The canonical-path check rejects entries such as "../outside.png" that would resolve
            // above the temp location; they are logged and not counted.
            if (!isInsideDirectory(filePathLocation, filePathName)) {
                log.warn("Skipping file outside of upload location - " + filePathName);
                return;
            }
            File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);

            // Directory part only, e.g. "img/icons" for "img/icons/logo.png", or empty for a
            // top-level file; it and assetPrefix feed getAssetProperties.
            String assetFilePath = StringUtils.contains(filePathName, "/") ?
                StringUtils.substringBeforeLast(filePathName, "/") : "";

            Map<String, String> properties = staticAssetService.getAssetProperties(null, assetFilePath, path);

            // Unboxed here, so overwrite must not be null; when true, any asset already at the URL
            // built from the same properties and file name is deleted before the new one is
            // created.
            if (overwrite) {
                String fileName = multipartFile.getOriginalFilename();
                String url = staticAssetService.buildAssetURL(properties, fileName);
                StaticAsset oldAsset = staticAssetService.findStaticAssetByFullUrl(url);
                if (oldAsset != null) {
                    staticAssetService.deleteStaticAsset(oldAsset.getId());
                }
            }

            // The asset record is created before its storage, since
            // createStaticAssetStorageFromFile takes the new StaticAsset.
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);
            tempFile.delete();

            String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
            // Guarantees a leading slash, e.g. a prefix "cmsstatic" joined with "/img/logo.png"
            // becomes "/cmsstatic/img/logo.png".
            if (!assetFullUrl.startsWith("/")) {
                assetFullUrl = "/" + assetFullUrl;
            }

            assetFiles.put(filePathName, assetFullUrl);
        } catch (IOException e) {
            // An I/O failure affects only this entry: it is logged, left out of assetFiles, and
            // the loop moves on to the next entry.
            log.warn("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
        }
    }

    /**
     * Resolves both paths canonically, following "..", so the prefix test compares real locations;
     * a null base becomes the empty path, which File resolves against the working directory.
     */
    private boolean isInsideDirectory(String baseLocation, String relativePath) throws IOException {
        File base = new File(baseLocation == null ? "" : baseLocation).getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        return target.toPath().startsWith(base.toPath());
    }

    /**
     * Wraps the IOException from an unreadable or non-ZIP upload in a ServiceException with a
     * user-facing message plus the original text.
     */
    private ZipFile getZipFile(File zipFile) throws ServiceException {
        try {
            return new ZipFile(zipFile);
        } catch (IOException e) {
            throw new ServiceException("업로드된 파일이 ZIP 압축 파일이 아닙니다.\n" + e.getMessage());
        }
    }

    /**
     * don't accept any suffix in restrict array
     * if restrict attribute is true then accept image/font files
     */
    protected boolean isApplicableSuffix(String suffix) {
        // Lower-cased with Locale.ROOT so matching does not depend on the server locale, e.g.
        // "PNG" matches "png"; a null suffix stays null and is rejected as empty.
        suffix = StringUtils.lowerCase(suffix, Locale.ROOT);

        if (StringUtils.isEmpty(suffix)
            || ArrayUtils.contains(RESTRICT_SUFFIXES, suffix)) {
            return false;

        } else {
            // A null property value counts as false here, which lets every non-restricted,
            // non-empty suffix through.
            if (!BooleanUtils.toBoolean(uploadRestrictSuffix)) {
                return true;
            }

            return ArrayUtils.contains(IMAGE_SUFFIXES, suffix) || ArrayUtils.contains(WEBFONT_SUFFIXES, suffix);
        }
    }
}
