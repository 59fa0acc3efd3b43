/*
 * Contract for uploading a theme from a multipart file and for producing an archive of an existing
 * theme. The constants name the template file suffixes, the config file name and a removal marker
 * prefix that implementations share.
 */
package io.lanrara.cms.admin.site.service;

import io.lanrara.common.util.ArrayUtil;

import java.io.IOException;

import org.dalnovan.common.exception.ServiceException;
import org.springframework.web.multipart.MultipartFile;

public interface ThemeUploadService {
    String[] TEMPLATE_SUFFIXES = ArrayUtil.make(new String[] { "html", "htm", "js", "css", "json" });
    String CONFIG_FILENAME = "config.json";
    String REMOVAL_ASSET_PREFIX = "||removed";

    ThemeUploadResultDTO uploadTheme(Long themeId, MultipartFile file) throws ServiceException;

    String getArchivedTheme(Long themeId) throws ServiceException, IOException;
}
