/*
 * Replaces a theme's templates and assets from an uploaded ZIP, and can export a theme back into a
 * ZIP. An upload first archives the current theme as an admin-only static asset when it has
 * templates. It then opens the ZIP and hands a process DTO to the extension manager, whose
 * handlers supply template, asset and removal data. Afterwards the service records media and
 * template replacements on the theme, saves it, deletes superseded assets and schedules cache
 * eviction. Export writes each template and each linked media file under a temp folder, skipping
 * any path that resolves outside it, and compresses the collected files.
 */
package io.lanrara.cms.admin.site.service;

import io.lanrara.cms.admin.site.service.extension.ThemeUploadExtensionManager;
import io.lanrara.common.cache.service.CachedItemService;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.ThemeMediaReplace;
import io.lanrara.common.site.domain.ThemeMediaXref;
import io.lanrara.common.site.domain.ThemeTemplate;
import io.lanrara.common.site.domain.ThemeTemplateReplace;
import io.lanrara.common.site.domain.ThemeTemplateReplaceImpl;
import io.lanrara.common.site.domain.dto.ThemeDTO;
import io.lanrara.common.site.domain.dto.ThemeTemplateDTO;
import io.lanrara.common.site.domain.dto.ThemeTemplateReplaceDTO;
import io.lanrara.common.site.service.ThemeService;
import io.lanrara.common.sitemap.service.type.TemplateFileType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("rcmThemeUploadService")
public class ThemeUploadServiceImpl implements ThemeUploadService {
    private static final Logger log = LoggerFactory.getLogger(ThemeUploadServiceImpl.class);

    @Resource(name = "rcmThemeService")
    protected ThemeService themeService;

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "rcmCachedItemService")
    protected CachedItemService cachedItemService;

    /**
     * Handlers registered here are what read the ZIP; this class itself supplies the open file and
     * empty collections and reads back the results.
     */
    @Autowired
    protected ThemeUploadExtensionManager extensionManager;

    @Override
    public ThemeUploadResultDTO uploadTheme(Long id, MultipartFile multiFile) throws ServiceException {
        // Declared outside the try so the finally block deletes the temporary copy of the upload
        // whether the method returns, hits an IOException or throws a ServiceException.
        File zipFile = null;
        try {
            Theme theme = themeService.findThemeById(id);
            if (theme == null) {
                throw new ServiceException("ID " + id + "인 테마가 존재하지 않습니다.");
            }
            // Stays null for a theme without templates, so no backup is made; a failed backup also
            // yields null without stopping the upload, and the result then carries a null archive
            // URL.
            String archivedTheme = null;
            if (CollectionUtils.isNotEmpty(theme.getThemeTemplates())) {
                archivedTheme = backupTheme(theme);
            }
            zipFile = FileUtil.getFileFromMultiFile(multiFile);
            // getZipFile turns a non-ZIP upload into a ServiceException, which reaches the caller
            // instead of the null return below; try-with-resources closes the ZipFile before
            // finally deletes the file it reads.
            try (ZipFile file = getZipFile(zipFile)) {
            ThemeDTO themeDTO = new ThemeDTO(theme, false);
            // These collections start empty and are shared by reference with the process DTO, so
            // handlers may fill them in place or swap them for new ones.
            Map<String, String> templateFiles = new HashMap<>();
            Map<String, String> assetFiles = new HashMap<>();
            List<Long> removalAssets = new ArrayList<>();
            ThemeUploadProcessDTO processDTO = ThemeUploadProcessDTO.builder()
                                                                       .themeDTO(themeDTO)
                                                                       .templateFiles(templateFiles)
                                                                       .assetFiles(assetFiles)
                                                                       .removalAssets(removalAssets)
                                                                       .filePathLocation(FileUtil.getTempFilePathLocation())
                                                                       .zipFile(file)
                                                                       .theme(theme)
                                                                       .build();

            ExtensionResultHolder<ThemeUploadProcessDTO> erh = new ExtensionResultHolder<>();
            erh.setResult(processDTO);
            ExtensionResultStatusType statusType = extensionManager.getProxy().process(erh);
            // Only a handled result is read back; on NOT_HANDLED the locals keep the objects
            // passed in, with whatever handlers put into them.
            if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                themeDTO = erh.getResult().getThemeDTO();
                templateFiles = erh.getResult().getTemplateFiles();
                assetFiles = erh.getResult().getAssetFiles();
                removalAssets = erh.getResult().getRemovalAssets();
            }
            // Replacements are attached to the entity before updateTheme receives it, and old
            // assets are removed only after the update returns.
            theme = addThemeMediaReplaceIfNeeded(theme, assetFiles);
            theme = addThemeTemplateReplaceIfNeeded(theme, erh);
            theme = themeService.updateTheme(theme, themeDTO);
            removeOldStaticAsset(removalAssets);
            evictSiteCache();
            // Counts come from the final collections, e.g. 3 template files, 2 attributes, 5
            // assets and 1 removal give (id, path, 3, 2, 5, 1, true, archive URL).
            return new ThemeUploadResultDTO(theme.getId(),
                theme.getPath(),
                templateFiles.size(),
                themeDTO.getAttributes().size(),
                assetFiles.size(),
                removalAssets.size(),
                true,
                archivedTheme);
            }
        } catch (IOException e) {
            // An IOException while copying the upload to a file is printed and the method returns
            // null rather than throwing.
            ExceptionUtil.printStackTrace(e);
        } finally {
            if (zipFile != null) {
                zipFile.delete();
            }
        }
        return null;
    }

    /**
     * Any exception is swallowed so a cache problem does not fail an upload whose theme has
     * already been saved.
     */
    private void evictSiteCache() {
        try {
            cachedItemService.scheduleEvictCacheRegion("rcmResourceBundleElements", null);
            cachedItemService.scheduleEvictCacheRegion("blSiteElements", null);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Each entry maps a key to a name; an existing replacement is looked up by the name, but the
     * result is stored under the key. For {"img/new.png" -> "old.png"} it looks up "old.png", sets
     * name "old.png" and value "img/new.png", and puts it under "img/new.png". A null or empty map
     * leaves the theme unchanged.
     */
    protected Theme addThemeMediaReplaceIfNeeded(Theme theme, Map<String, String> assetFiles) {
        if (MapUtils.isNotEmpty(assetFiles)) {
            for (String key : assetFiles.keySet()) {
                ThemeMediaReplace replace;
                if (theme.getThemeMediaReplaces().containsKey(assetFiles.get(key))) {
                    replace = theme.getThemeMediaReplaces().get(assetFiles.get(key));
                } else {
                    replace = themeService.createThemeMediaReplace();
                }
                replace.setName(assetFiles.get(key));
                replace.setTheme(theme);
                replace.setValue(key);
                theme.getThemeMediaReplaces().put(key, replace);
            }
        }
        return theme;
    }

    /**
     * Same pattern as the media version, but for tags a handler left in the extension context
     * under MODIFIED_TAG_KEY; that value must be a Map of String to String, and new replacements
     * are built directly instead of through the theme service.
     */
    protected Theme addThemeTemplateReplaceIfNeeded(Theme theme, ExtensionResultHolder<ThemeUploadProcessDTO> erh) {
        if (erh.getContextMap().get("MODIFIED_TAG_KEY") != null) {
            Map<String, String> modifiedTags = (Map<String, String>) erh.getContextMap().get("MODIFIED_TAG_KEY");
            for (String key : modifiedTags.keySet()) {
                ThemeTemplateReplace replace;
                if (theme.getThemeTemplateReplaces().containsKey(modifiedTags.get(key))) {
                    replace = theme.getThemeTemplateReplaces().get(modifiedTags.get(key));
                } else {
                    replace = new ThemeTemplateReplaceImpl();
                }
                replace.setName(modifiedTags.get(key));
                replace.setTheme(theme);
                replace.setValue(key);
                theme.getThemeTemplateReplaces().put(key, replace);
            }
        }
        return theme;
    }

    /**
     * Exports the theme with getArchivedTheme, stores the ZIP as a static asset tagged with
     * entityType theme and the theme id, and deletes the local ZIP. Returns the asset's full URL,
     * or null when export or storage throws, in which case the local ZIP is left in place.
     */
    protected String backupTheme(Theme theme) {
        try {
            Long themeId = theme.getId();
            String fileName = getArchivedTheme(themeId);
            File tempFile = new File(fileName);
            MultipartFile multipartFile = FileUtil.getMultipartFileFromFile(tempFile);
            Map<String, String> properties = new HashMap<>();
                                    properties.put("entityType", "theme");
                                    properties.put("entityId", themeId.toString());

            // The asset record is created before its storage is written, and admin-only is set and
            // saved only after both succeed.
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(multipartFile, properties);
            staticAssetStorageService.createStaticAssetStorageFromFile(multipartFile, staticAsset);
            tempFile.delete();
            staticAsset.setAdminOnly(true);
            staticAssetService.updateStaticAsset(staticAsset);
            return staticAsset.getFullUrl();
        } catch (ServiceException e) {
            ExceptionUtil.printStackTrace(e);
        } catch (IOException e) {
            ExceptionUtil.printStackTrace(e);
        }
        return null;
    }

    @Override
    public String getArchivedTheme(Long id) throws ServiceException, IOException {
        Theme theme = themeService.findThemeById(id);
        if (theme == null) {
            throw new ServiceException("ID " + id + "로 등록된 테마가 없습니다.");
        }
        ThemeDTO themeDTO = new ThemeDTO(theme, true);
        Set<String> archiveFiles = new HashSet<>();
        String tempFilePath = FileUtil.getTempFilePath();
        ThemeTemplateReplaceDTO replaceDTO = null;
        // The merged replacement DTO is passed along with every template added below; it stays
        // null when the theme has no template replacements.
        if (MapUtils.isNotEmpty(theme.getThemeTemplateReplaces())) {
            replaceDTO = new ThemeTemplateReplaceDTO();
            for (Map.Entry<String, ThemeTemplateReplace> entry : theme.getThemeTemplateReplaces().entrySet()) {
                ThemeTemplateReplace replace = entry.getValue();
                replaceDTO.merge(replace.getName(), replace.getValue());
            }
            themeDTO.setTemplateReplaceDTO(replaceDTO);
        }
        //Make files from template:
        for (ThemeTemplate template : CollectionUtils.emptyIfNull(theme.getThemeTemplates())) {
            String fileExt = "";
            TemplateFileType fileType = template.getTemplateFileType();
            if (fileType != null) {
                // The file type supplies the extension, e.g. type HTML turns "layout/main" into
                // "layout/main.html"; without a type the path is used as is.
                fileExt = "." + fileType.getType().toLowerCase();
            }

            String templatePath = template.getTemplatePath();
            String fileName = tempFilePath + template.getTemplatePath() +fileExt;
            // The template path is joined to the temp path as given, so a path such as "../x"
            // would resolve outside the temp folder; such templates are logged and left out of the
            // archive.
            if (!isInsideFolder(tempFilePath, fileName)) {
                log.warn("템플릿 경로가 임시 폴더를 벗어납니다: " + templatePath);
                continue;
            }
            // Called with the path without extension, so "layout/main" yields directories "layout"
            // and "layout/main" next to the file "layout/main.html".
            createTempFolderForPath(tempFilePath, templatePath);
            ThemeTemplateDTO templateDTO = new ThemeTemplateDTO(template, true);
            themeDTO.addTemplate(templateDTO, replaceDTO);
            // The path enters archiveFiles only after the DTO's source code has been written to
            // it.
            FileUtil.getFileFromString(fileName, "", templateDTO.getSourceCode());
            archiveFiles.add(fileName);
        }

        //Asset file to temp file folder:
        for (Map.Entry<String, ThemeMediaXref> entry : CollectionUtils.emptyIfNull(theme.getThemeMediaXrefs().entrySet())) {
            ThemeMediaXref xref = entry.getValue();
            String mediaUrl = xref.getMedia().getUrl();
            // With a prefix of "static", the media URL "/static/img/a.png" gives assetUrl
            // "/img/a.png" and folderPath "/img"; the asset record is later looked up by assetUrl.
            String assetUrl = StringUtils.removeStart(xref.getMedia().getUrl(), "/" + staticAssetPathService.getStaticAssetUrlPrefix());
            String folderPath = StringUtils.substringBeforeLast(assetUrl, "/");
            // A replacement keyed by the full media URL moves the file into the folder of its
            // value, e.g. "img/v2/a.png" gives "/img/v2"; the added slash matches the leading
            // slash of the default folderPath.
            if (theme.getThemeMediaReplaces().containsKey(mediaUrl)) {
                ThemeMediaReplace replace = theme.getThemeMediaReplaces().get(mediaUrl);
                folderPath = StringUtils.substringBeforeLast(replace.getValue(), "/");
                if (!folderPath.startsWith("/")) {
                    folderPath = "/" + folderPath;
                }
            }
            // The file name is always the last segment of the media URL, even when the folder
            // comes from a replacement.
            Path destinationPath = Paths.get(tempFilePath + folderPath + "/"+ StringUtils.substringAfterLast(xref.getMedia().getUrl(), "/"));
            // Both the folder and the final path are checked, since either part could carry ".."
            // segments.
            if (!isInsideFolder(tempFilePath, tempFilePath + folderPath)
                    || !isInsideFolder(tempFilePath, destinationPath.toString())) {
                log.warn("Asset 경로가 임시 폴더를 벗어납니다: " + folderPath);
                continue;
            }
            createTempFolderForPath(tempFilePath, folderPath);
            // Media without a static asset record are skipped silently, and a failure while
            // copying one asset is printed so the rest of the export continues.
            StaticAsset asset = staticAssetService.findStaticAssetByFullUrl(assetUrl);
            if (asset != null) {
                try {
                    // The source is the storage service's local cache file; a blank cacheFilePath
                    // skips the asset.
                    Map<String, String> assetMap = staticAssetStorageService.getCacheFileModel(asset.getFullUrl(), new HashMap<>());
                    String filePath = assetMap.get("cacheFilePath");
                    if (StringUtils.isNotBlank(filePath)) {
                        File file = new File(destinationPath.toString());
                        // The copy uses REPLACE_EXISTING, so it overwrites the empty file created
                        // here.
                        file.createNewFile();
                        Path newPath = Files.copy(
                            Paths.get(filePath),
                            destinationPath,
                            StandardCopyOption.REPLACE_EXISTING);
                        if (newPath.toFile().exists()) {
                            archiveFiles.add(newPath.toString());
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtil.printStackTrace(e);
                }
            }
        }
        // A theme without a name is archived as "theme.zip"; backupTheme opens the returned string
        // as a file path.
        String archiveName = StringUtils.defaultString(theme.getName(), "theme") + ".zip";
        return FileUtil.compress(archiveName, tempFilePath, archiveFiles, 8);
    }

    /**
     * Both paths are made absolute and normalized before Path.startsWith, which compares whole
     * name elements: with base "/tmp/t", "/tmp/t/../x" becomes "/tmp/x" and is outside, and
     * "/tmp/tx" is outside too.
     */
    private boolean isInsideFolder(String baseFolder, String filePath) {
        Path base = Paths.get(baseFolder).toAbsolutePath().normalize();
        Path target = Paths.get(filePath).toAbsolutePath().normalize();
        return target.startsWith(base);
    }

    /**
     * A leading slash is added, and StringUtils.split drops the empty token, so "a/b" and "/a/b"
     * give the same segments. With two or more segments each prefix becomes a directory in turn,
     * e.g. "a/b" creates tempFilePath+"a" and then tempFilePath+"a"+separator+"b", with no
     * separator after tempFilePath. A single segment "a" creates tempFilePath+"/a". Existing
     * entries are checked without following links, and creation errors are ignored.
     */
    private void createTempFolderForPath(String tempFilePath, String filePath) {
        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        String[] folder = StringUtils.split(filePath, "/");
        if (folder.length > 1) {
            String folderName = "";
            for (int i=0; i<folder.length; i++) {
                if (i > 0) {
                    folderName += File.separator;
                }
                folderName += folder[i];
                if (!Files.exists(Paths.get(tempFilePath + folderName), LinkOption.NOFOLLOW_LINKS)) {
                    try {
                        Files.createDirectory(Paths.get(tempFilePath + folderName));
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        } else {
            try {
                Files.createDirectory(Paths.get(tempFilePath + filePath));
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Each id is deleted separately; a failure is logged with the id for manual cleanup and the
     * remaining ids are still processed. This runs after the theme update, so a failed deletion
     * leaves the upload in effect.
     */
    private void removeOldStaticAsset(List<Long> removalAssets) {
        if (CollectionUtils.isNotEmpty(removalAssets)) {
            for (Long assetId : removalAssets) {
                try {
                    staticAssetService.deleteStaticAsset(assetId);
                } catch (Exception e) {
                    log.warn("테마 업로드 후 기존 Asset("+ assetId + ") 를 제거하던 중 오류가 발생했습니다. 수동으로 제거하기 바랍니다.\n" + e.getMessage());
                }
            }
        }
    }

    /**
     * Any IOException, including a file that is not a ZIP, becomes a ServiceException carrying the
     * cause's message.
     */
    private ZipFile getZipFile(File zipFile) throws ServiceException {
        try {
            return new ZipFile(zipFile);
        } catch (IOException e) {
            throw new ServiceException("업로드된 파일이 ZIP 압축 파일이 아닙니다.\n" + e.getMessage());
        }
    }

    private File getFile(MultipartFile file) throws ServiceException {
        try {
            return FileUtil.getFileFromMultiFile(file);
        } catch (IOException e) {
            throw new ServiceException("File 이 없습니다.\n" + e.getMessage());
        }
    }

}
