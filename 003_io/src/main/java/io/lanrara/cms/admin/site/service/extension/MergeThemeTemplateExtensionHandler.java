/*
 * Converts every collected template source into a ThemeTemplateDTO and merges it into the upload's
 * ThemeDTO. The template type comes from the file extension, and the extension-less path is passed
 * as both of the first two constructor arguments. getThemeDTO() must be non-null whenever
 * templates are present.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.cms.admin.site.service.ThemeUploadProcessDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.site.domain.dto.ThemeTemplateDTO;
import io.lanrara.common.sitemap.service.type.TemplateFileType;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = 2000)
public class MergeThemeTemplateExtensionHandler extends AbstractThemeUploadExtensionHandler {

    @Override
    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {

        ThemeUploadProcessDTO dto = erh.getResult();

        // A null or empty template map returns NOT_HANDLED without touching the ThemeDTO.
        if (MapUtils.isEmpty(dto.getTemplateFiles())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        for (Map.Entry<String, String> entry : dto.getTemplateFiles().entrySet()) {
            String filePathName = entry.getKey();
            String source = entry.getValue();

            // The type is read before the extension is stripped on the next line, because it
            // depends on that extension.
            TemplateFileType fileType = getTemplateFileTypeFromFilePathName(filePathName);
            // For example, "layout/main.html" becomes "layout/main".
            filePathName = StringUtils.substringBeforeLast(filePathName, ".");
            ThemeTemplateDTO themeTemplateDTO = new ThemeTemplateDTO(filePathName, filePathName, source, fileType.getType());
            dto.getThemeDTO().mergeTemplate(themeTemplateDTO, null);
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * The suffix is upper-cased, so "index.htm" gives "HTM", which is mapped to "HTML". Any other
     * suffix is looked up as is, e.g. "xml" as "XML".
     */
    private TemplateFileType getTemplateFileTypeFromFilePathName(String filePathName) {
        String suffix = StringUtils.substringAfterLast(filePathName, ".").toUpperCase();
        if (suffix.equals("HTM")) {
            suffix = "HTML";
        }
        return TemplateFileType.getInstance(TemplateFileType.class, suffix);
    }

}
