/*
 * Contract for uploading a theme archive to a theme id and fetching an archived theme, plus shared
 * constants; as interface fields they are implicitly public static final.
 */
package org.dalnovan.cms.admin.site.service;

import io.lanrara.common.util.ArrayUtil;

import java.io.IOException;

import org.dalnovan.common.exception.ServiceException;
import org.springframework.web.multipart.MultipartFile;

public interface ThemeUploadService {
    String[] TEMPLATE_SUFFIXES = ArrayUtil.make("html", "htm", "js", "css", "json");
    String CONFIG_FILENAME = "config.json";
    String REMOVAL_ASSET_PREFIX = "||removed";

    public ThemeUploadResultDTO uploadTheme(Long id, MultipartFile file) throws ServiceException;

    public String getArchivedTheme(Long themeId) throws ServiceException, IOException;
}
