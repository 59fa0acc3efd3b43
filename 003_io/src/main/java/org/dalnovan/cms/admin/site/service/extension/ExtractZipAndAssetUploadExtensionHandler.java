/*
 * Unpacks an uploaded theme zip and sorts each file entry into the shared ThemeUploadProcessDTO.
 * config.json becomes the ThemeDTO, entries with a template suffix are read as text into the
 * template map, and every other file is stored as a static asset whose public URL goes into the
 * asset map. Entries that are not files, whose paths leave the archive, or whose stream can't be
 * opened are skipped. An existing asset at the same URL is renamed with a -bak suffix and its id
 * added to the removal list, which ValidateAndAdjustExtensionHandler reads. At the end the
 * collected values are written back to the DTO and the holder.
 */
package org.dalnovan.cms.admin.site.service.extension;

import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.site.service.ThemeUploadProcessDTO;
import org.dalnovan.cms.admin.site.service.ThemeUploadService;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.site.domain.Theme;
import org.dalnovan.common.site.domain.dto.ThemeDTO;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered with Integer.MIN_VALUE, the lowest priority value of the handlers on this manager.
 */
@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = Integer.MIN_VALUE)
public class ExtractZipAndAssetUploadExtensionHandler extends AbstractThemeUploadExtensionHandler {

    private static final Logger log = Logger.getLogger(ExtractZipAndAssetUploadExtensionHandler.class.getName());

    @Override
    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {
        ThemeUploadProcessDTO dto = (ThemeUploadProcessDTO) erh.getResult();

        Theme theme = dto.getTheme();
        ThemeDTO themeDTO = dto.getThemeDTO();
        // These are the DTO's own collections, and they are changed in place below; templateFiles
        // is reassigned, but getTemplateFileInfo returns the same map it received.
        Map<String, String> templateFiles = dto.getTemplateFiles();
        Map<String, String> assetFiles = dto.getAssetFiles();
        List<Long> removalAssets = dto.getRemovalAssets();

        Enumeration<?> entries = dto.getZipFile().entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry)entries.nextElement());

            boolean isSkip = FileUtil.isNotFile(entry);
            if (isSkip) {
                continue;
            }

            String filePathName = entry.getName();
            // Entry names come from the archive and may hold ../ or absolute paths, so they are
            // filtered before they build asset URLs or temp file names.
            if (!isEntryNameWithinArchive(filePathName)) {
                log.warning("압축 파일 " + filePathName + "의 경로가 올바르지 않아 건너뜁니다.");
                continue;
            }
            InputStream inputStream = getInputStreamFromZipEntry(dto.getZipFile(), entry);
            if (inputStream == null) {
                continue;
            }

            // Only a config.json at the archive root matches; one in a subfolder has a longer
            // entry name and falls through to the suffix check below.
            if (filePathName.equals("config.json")) {
                themeDTO = readConfigFile(theme, inputStream);
                continue;
            }

            // The suffix is the text after the last dot and is compared case-sensitively:
            // page.html gives html, page.HTML gives HTML, and a name without a dot gives an empty
            // suffix.
            String suffix = StringUtils.substringAfterLast(filePathName, ".");
            if (ArrayUtils.contains(ThemeUploadService.TEMPLATE_SUFFIXES, suffix)) {
                templateFiles = getTemplateFileInfo(templateFiles, filePathName, inputStream);
                continue;
            } else {
                getAssetFileInfo(theme, assetFiles, filePathName, inputStream, dto.getFilePathLocation(), removalAssets);
            }
        }

        // Writing themeDTO back matters because readConfigFile may have replaced it; the maps and
        // the list were already changed in place.
        dto.setThemeDTO(themeDTO);
        dto.setTemplateFiles(templateFiles);
        dto.setAssetFiles(assetFiles);
        dto.setRemovalAssets(removalAssets);
        erh.setResult(dto);

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Turns backslashes into slashes, normalizes the path, and accepts it only if it has no root
     * and its first segment is not "..". For example, img/../a.png normalizes to a.png and passes,
     * while ../a.png and /etc/x are rejected. Names the platform can't parse as a path also return
     * false.
     */
    private boolean isEntryNameWithinArchive(String entryName) {
        if (entryName == null) {
            return false;
        }
        try {
            Path normalized = Paths.get(entryName.replace('\\', '/')).normalize();
            return normalized.getRoot() == null && !normalized.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Parses the JSON into a ThemeDTO. When its reset flag is set, the parsed DTO is returned as
     * is; otherwise it is merged onto a ThemeDTO built from the current theme. An IOException
     * becomes a ServiceException, which ends the loop in process and propagates to the caller.
     */
    private ThemeDTO readConfigFile(Theme theme, InputStream inputStream) throws ServiceException {
        try {
            ThemeDTO dto = JsonUtil.getObjectFromJson(getStringFromInputStream(inputStream), new ThemeDTO());
            if (dto.isReset()) {
                return dto;
            } else {
                return new ThemeDTO(theme).merge(dto);
            }
        } catch (IOException e) {
            throw new ServiceException("Config 파일 설정에 오류가 있습니다.\n" + e.getMessage());
        }
    }

    /**
     * Stores the entry's full text under its entry name; a second entry with the same name
     * replaces the earlier text.
     */
    private Map<String, String> getTemplateFileInfo(Map<String, String> templateFiles, String filePathName, InputStream inputStream) {
        templateFiles.put(filePathName, getStringFromInputStream(inputStream));
        return templateFiles;
    }

    /**
     * Stores one non-template entry as a static asset under the theme path plus /asset/ plus the
     * entry name, and records its public URL in assetFiles under the entry name.
     */
    private void getAssetFileInfo(Theme theme, Map<String, String> assetFiles, String filePathName, InputStream inputStream, String filePathLocation, List<Long> removalAssets) {
        String path = theme.getPath() + "/asset/";
        String assetFileName = path + filePathName;

        StaticAsset oldAsset = null;
        try {
            // An asset already at /theme plus that path is moved off the URL by appending -bak,
            // and its id is queued in removalAssets before the new asset is created.
            oldAsset = staticAssetService.findStaticAssetByFullUrl("/theme" + assetFileName);
            if (oldAsset != null) {
                oldAsset.setFullUrl(oldAsset.getFullUrl() + "-bak");
                staticAssetService.updateStaticAsset(oldAsset);

                removalAssets.add(oldAsset.getId());
            }

            // The stream is copied to a temp file under filePathLocation so it can be wrapped as a
            // MultipartFile; the file is deleted once storage has been created.
            File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);

            // Folder part of the entry name: css/main.css gives css, and main.css gives an empty
            // string.
            String assetFilePath = StringUtils.contains(filePathName, "/") ? StringUtils.substringBeforeLast(filePathName, "/") : "";
            Map<String, String> properties = staticAssetService.getAssetProperties("theme", assetFilePath, path);

            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);

            tempFile.delete();

            // The URL prefix is joined to the asset's full URL and a leading slash is ensured;
            // prefix static with full URL /theme/t/asset/a.png gives /static/theme/t/asset/a.png.
            String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
            if (!assetFullUrl.startsWith("/")) {
                assetFullUrl = "/" + assetFullUrl;
            }

            assetFiles.put(filePathName, assetFullUrl);

        } catch (IOException e) {
            // On an IOException the entry gets no URL in assetFiles. If an old asset was renamed
            // and is still in the list, it leaves the list and its -bak suffix is removed. Only
            // IOException is caught here.
            log.warning("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
            if (oldAsset != null && removalAssets.remove(oldAsset.getId())) {
                oldAsset.setFullUrl(StringUtils.removeEnd(oldAsset.getFullUrl(), "-bak"));
                staticAssetService.updateStaticAsset(oldAsset);
            }
        }
    }
}
