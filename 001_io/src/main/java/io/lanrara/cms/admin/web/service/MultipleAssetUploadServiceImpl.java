/*
 * Imports a ZIP upload as static assets. The multipart file is turned into a File and opened as a
 * ZipFile, and each file entry with an image extension is handed to uploadAsset. uploadAsset
 * rebuilds the entry path and rejects paths that would leave the temp location. It then writes a
 * temp file, creates the StaticAsset record and its storage, and records the resulting URL in a
 * map shared across the loop. The map's size becomes the success count, while a failure to read or
 * open the archive yields a 500 ErrorDTO instead.
 */
package io.lanrara.cms.admin.web.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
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
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class MultipleAssetUploadServiceImpl implements MultipleAssetUploadService {

    private static final Logger log = LoggerFactory.getLogger(MultipleAssetUploadServiceImpl.class);
    /**
     * Lowercase extensions accepted for import; the loop lowercases each entry suffix before
     * matching, so "PNG" also passes.
     */
    private static final String[] IMAGE_SUFFIXES = ArrayUtil.make("gif", "jpg", "jpeg", "png", "svg");

    @Resource(name="blFileService")
    protected BroadleafFileService fileService;

    @Resource(name="blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name="blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Override
    public ErrorDTO uploadMultipleAssets(String assetPrefix, MultipartFile file) {
        try {
            File uploadedFile = FileUtil.getFileFromMultiFile(file);
            // try-with-resources closes the archive after the loop, including when an exception
            // leaves it early.
            try (ZipFile zipFile = getZipFile(uploadedFile)) {
            Enumeration<?> entries = zipFile.entries();
            // One temp location is fetched per upload and shared by every entry's temp file and by
            // the path check in uploadAsset.
            String tempFilePathLocation = FileUtil.getTempFilePathLocation();
            // Keyed by the rebuilt relative path, so two entries that rebuild to the same path
            // count once in the reported total.
            Map<String,String> assetFiles = new HashMap<>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                boolean isSkip = FileUtil.isNotFile(entry);
                if (isSkip) {
                    // Skip the headers and directories
                    continue;
                }

                String filePathName = entry.getName();

                InputStream inputStream = FileUtil.getInputStreamFromZipEntry(zipFile, entry);
                if (inputStream == null) {
                    // In case of header that shouldn't be included in uploaded list.
                    continue;
                }
                // The suffix is the text after the last dot of the full entry name; a name with no
                // dot yields an empty suffix and is skipped as non-image.
                String suffix = StringUtils.substringAfterLast(filePathName, ".");
                if (ArrayUtils.contains(IMAGE_SUFFIXES, StringUtils.lowerCase(suffix))) {
                    uploadAsset(assetPrefix, filePathName, inputStream, tempFilePathLocation, assetFiles);
                } else {
                    log.warn("Skipping non image file to upload - " + filePathName);
                    // Skipping other files to upload if the file is not image.
                    // others are IGNORED
                }
            }
            // Only entries that passed the path check and finished without an IOException are in
            // assetFiles, so skipped or failed entries don't raise the count.
            return new ErrorDTO()
                           .withStatus(HttpServletResponse.SC_OK)
                           .withDetailMessage(assetFiles.size() + BLCMessageUtils.getMessage("admin.message.number.of.images.uploaded"));
            }
        } catch (IOException | ServiceException e) {
            e.printStackTrace();
            return new ErrorDTO()
                           .withStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR)
                           .withMessage(e.getMessage());
        }
    }

    /**
     * Normalizes the entry path to relative segments, e.g. "/test/sub/1.jpg" loses its leading
     * slash, splits into test, sub and 1.jpg, and rebuilds as "test/sub/1.jpg" with name 1 and
     * suffix jpg; StringUtils.split drops empty segments, so "a//b.jpg" becomes "a/b.jpg".
     */
    protected void uploadAsset(String assetPrefix, String filePathName, InputStream inputStream, String filePathLocation, Map<String, String> assetFiles) {
        String path = assetPrefix;
        if (filePathName.startsWith("/")) {
            filePathName = StringUtils.substringAfter(filePathName, "/");
        }
        String newFileName = "";
        String name;
        String suffix;
        if (filePathName.contains("/")) {
            // e.g. test/1.jpg
            String[] fileNames = StringUtils.split(filePathName, "/");
            for (int i=0; i<fileNames.length-1; i++) {
                if (i > 0) {
                    newFileName += "/";
                }
                newFileName += fileNames[i];
            }
            name = StringUtils.substringBeforeLast(fileNames[fileNames.length-1], ".");
            suffix = StringUtils.substringAfterLast(fileNames[fileNames.length-1], ".");
        } else {
            name = StringUtils.substringBeforeLast(filePathName, ".");
            suffix = StringUtils.substringAfterLast(filePathName, ".");
        }
        filePathName = (newFileName.isEmpty() ? "" : newFileName + "/") + name + "." + suffix;
        // The rebuilt path must stay under the temp location, so an entry like "../1.jpg"
        // normalizes above the base and is skipped before anything is written.
        if (!isWithinLocation(filePathLocation, filePathName)) {
            log.warn("Skipping file outside of upload location - " + filePathName);
            return;
        }
        try {
            File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);

            // Directory part of the rebuilt path, "test/sub" in the example, or empty for a
            // top-level entry; it goes to getAssetProperties along with the caller's prefix.
            String assetFilePath = StringUtils.contains(filePathName, "/") ? StringUtils.substringBeforeLast(filePathName, "/") : "";

            Map<String, String> properties = staticAssetService.getAssetProperties(null,
                    assetFilePath, path);

            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
            // The asset record is created first because the storage call takes the new
            // StaticAsset.
            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);
            tempFile.delete();
            // The URL prefix and the asset's full URL are joined, then forced to start with a
            // slash.
            String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
            if (!assetFullUrl.startsWith("/")) {
                assetFullUrl = "/" + assetFullUrl;
            }
            assetFiles.put(filePathName, assetFullUrl);
        } catch (IOException e) {
            log.warn("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
        }
    }

    /**
     * Both sides are normalized so "." and ".." segments are resolved before the prefix
     * comparison; a null base becomes an empty string rather than throwing, and a name the file
     * system rejects counts as outside.
     */
    private boolean isWithinLocation(String baseLocation, String relativeName) {
        try {
            Path base = Paths.get(StringUtils.defaultString(baseLocation)).toAbsolutePath().normalize();
            return base.resolve(relativeName).normalize().startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Wraps the open failure in a ServiceException so the caller reports it through its 500
     * branch.
     */
    private ZipFile getZipFile(File zipFile) throws ServiceException {
        try {
            return new ZipFile(zipFile);
        } catch (IOException e) {
            throw new ServiceException("업로드된 파일이 ZIP 압축 파일이 아닙니다.\n" + e.getMessage());
        }
    }
}
