/*
 * Walks the uploaded zip and routes each file entry to one of three outcomes. A root-level
 * config.json becomes the ThemeDTO. Files with a template suffix are read as text into
 * templateFiles. Everything else is stored as a static asset under the theme's asset path, with
 * its public URL recorded in assetFiles. An existing asset at the same URL is first renamed with a
 * "-bak" suffix and its id added to removalAssets. All results are written back into the DTO for
 * the other handlers sharing the holder.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.cms.admin.site.service.ThemeUploadProcessDTO;
import io.lanrara.cms.admin.site.service.ThemeUploadService;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.dto.ThemeDTO;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = Integer.MIN_VALUE)
public class ExtractZipAndAssetUploadExtensionHandler extends AbstractThemeUploadExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ExtractZipAndAssetUploadExtensionHandler.class);
    
    @Override
    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {

        ThemeUploadProcessDTO dto = erh.getResult();
        Theme theme = dto.getTheme();
        ThemeDTO themeDTO = dto.getThemeDTO();
        Map<String, String> templateFiles = dto.getTemplateFiles();
        Map<String, String> assetFiles = dto.getAssetFiles();
        List<Long> removalAssets = dto.getRemovalAssets();

        // The templateFiles, assetFiles and removalAssets taken from the DTO must be non-null
        // whenever a matching entry appears, because entries are added to them directly.
        Enumeration<?> entries = dto.getZipFile().entries();
        while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Entries that FileUtil.isNotFile flags are skipped before any stream is opened.
            boolean isSkip = FileUtil.isNotFile(entry);
            if (isSkip) continue;

            String filePathName = entry.getName();

            InputStream inputStream = getInputStreamFromZipEntry(dto.getZipFile(), entry);
            // A null stream means opening failed and was already logged, so the entry is skipped.
            if (inputStream == null) continue;

            // Only an exact root-level name matches; "theme/config.json" goes through the suffix
            // rules instead. If the zip holds several, the last one read wins.
            if (filePathName.equals("config.json")) {
                themeDTO = readConfigFile(theme, inputStream);
                continue;
            }

            // The suffix is the text after the last dot, e.g. "css/site.min.css" gives "css". A
            // name without a dot gives "" and is treated as an asset unless "" is a template
            // suffix.
            String suffix = StringUtils.substringAfterLast(filePathName, ".");
            if (ArrayUtils.contains(ThemeUploadService.TEMPLATE_SUFFIXES, suffix)) {
                templateFiles = getTemplateFileInfo(templateFiles, filePathName, inputStream);
                continue;
            }

            // 에셋파일들 업로드
            getAssetFileInfo(theme, assetFiles, filePathName, inputStream, dto.getFilePathLocation(), removalAssets);
        }

        // The locals are written back because readConfigFile replaces themeDTO with a new object.
        dto.setThemeDTO(themeDTO);
        dto.setTemplateFiles(templateFiles);
        dto.setAssetFiles(assetFiles);
        dto.setRemovalAssets(removalAssets);
        erh.setResult(dto);

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
    
    /**
     * If the parsed config has its reset flag set, it is used as-is. Otherwise a DTO built from
     * the current theme is merged with it, so unspecified settings keep the theme's values. A
     * parse IOException becomes a ServiceException that stops the whole process.
     */
    private ThemeDTO readConfigFile(Theme theme, InputStream inputStream) throws ServiceException {

        try {
            ThemeDTO dto = new ThemeDTO(getStringFromInputStream(inputStream));
            if (dto.isReset()) {
                return dto;
            }

            return new ThemeDTO(theme).merge(dto);

        } catch (IOException e) {
            throw new ServiceException("Config 파일 설정에 오류가 있습니다.\n" + e.getMessage());
        }
    }

    /**
     * The key is the entry's path inside the zip. A duplicate path replaces the earlier source.
     */
    private Map<String, String> getTemplateFileInfo(Map<String, String> templateFiles, String filePathName, InputStream inputStream) {
        templateFiles.put(filePathName, getStringFromInputStream(inputStream));

        return templateFiles;
    }

    private void getAssetFileInfo(Theme theme, Map<String, String> assetFiles, String filePathName, InputStream inputStream,
                                  String filePathLocation, List<Long> removalAssets) {
        // Entries whose path escapes filePathLocation are skipped before any lookup, rename or
        // write, so storage is never touched for them.
        if (!isInsideLocation(filePathLocation, filePathName)) {
            log.warn("Asset 파일 " + filePathName + "의 경로가 업로드 경로를 벗어나므로 건너뜁니다.");
            return;
        }
        /** 에셋파일들 업로드 */
        String path = theme.getPath() + "/asset/";
        // With theme path "/shop" and entry "img/logo.png", path is "/shop/asset/" and the lookup
        // URL is "/theme/shop/asset/img/logo.png".
        String assetFileName = path + filePathName;
        StaticAsset oldAsset = null;
        try {
            /** 기존 파일이 있는지 비교해서 있을 경우 해당 데이터 백업 */
            oldAsset = staticAssetService.findStaticAssetByFullUrl("/theme" + assetFileName);
            // The old asset is renamed before the new one is created so the new asset can take the
            // URL. Its id is queued in removalAssets.
            if (oldAsset != null) {
                oldAsset.setFullUrl(oldAsset.getFullUrl() + "-bak");
                staticAssetService.updateStaticAsset(oldAsset);
                removalAssets.add(oldAsset.getId());
            }

            // The temp file is written under filePathLocation, which is the same base that
            // isInsideLocation checked.
            File tempFile = FileUtil.getFileFromInputStream(inputStream, filePathName, filePathLocation);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);

            // "img/logo.png" gives "img" and "logo.png" gives "". This sub-path is passed to
            // getAssetProperties along with the theme asset path.
            String assetFilePath = StringUtils.contains(filePathName, "/") ? StringUtils.substringBeforeLast(filePathName, "/") : "";
            Map<String, String> properties = staticAssetService.getAssetProperties("theme", assetFilePath, path);
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);

            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);

            /** 생성한 파일은 임시 파일이므로 삭제 */
            tempFile.delete();

            // For example, prefix "static" with full URL "/a.png" gives "static/a.png", which
            // becomes "/static/a.png" below.
            String assetFullUrl = staticAssetPathService.getStaticAssetUrlPrefix() + staticAsset.getFullUrl();
            if (!assetFullUrl.startsWith("/")) {
                assetFullUrl = "/" + assetFullUrl; // 절대 경로 처리
            }

            // The key is the zip-relative path that ReplaceAssetUrlExtensionHandler searches for
            // in template sources.
            assetFiles.put(filePathName, assetFullUrl);
        } catch (IOException e) {
            log.warn("Asset 파일 " + filePathName + "을 등록하는 중 오류가 발생 했습니다.\n" + e.getMessage());
            if (oldAsset != null && removalAssets.remove(oldAsset.getId())) {
                oldAsset.setFullUrl(StringUtils.removeEnd(oldAsset.getFullUrl(), "-bak"));
                staticAssetService.updateStaticAsset(oldAsset);
            }
        }
    }

    /**
     * Takes the absolute, normalized upload location as base and resolves name against it. With
     * base "/tmp/up": "../etc/x" gives "/tmp/etc/x" and returns false; "a/./b.png" gives
     * "/tmp/up/a/b.png" and returns true; "" equals the base and returns false. A null location
     * resolves against the working directory, and an unparseable path returns false.
     */
    private boolean isInsideLocation(String location, String name) {
        try {
            Path base = Paths.get(location == null ? "" : location).toAbsolutePath().normalize();
            Path target = base.resolve(name).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
