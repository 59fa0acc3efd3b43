/*
 * Rejects an upload whose DTO carries no theme config, no template map and no asset map. Before
 * failing, it tries to restore every asset listed in removalAssets whose full URL ends with
 * "||removed" by stripping that suffix. It then throws a new ServiceException with the same
 * message. Otherwise it returns HANDLED_CONTINUE and changes nothing.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.cms.admin.site.service.ThemeUploadProcessDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = 1000)
public class ValidateAndAdjustExtensionHandler extends AbstractThemeUploadExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ValidateAndAdjustExtensionHandler.class);

    @Override
    public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {
        ThemeUploadProcessDTO dto = erh.getResult();

        try {
            // The upload fails only when all three are null. An empty map counts as present.
            if (dto.getThemeDTO() == null && dto.getTemplateFiles() == null && dto.getAssetFiles() == null) {
                throw new ServiceException("업로드된 테마 정보가 없습니다.");
            }
        } catch (ServiceException e) {
            // Each restore is attempted independently, and a failure is only logged, so one bad
            // asset does not stop the rest. For example, "/theme/a.png||removed" becomes
            // "/theme/a.png". URLs without that suffix are left unchanged.
            for (Long assetId : CollectionUtils.emptyIfNull(dto.getRemovalAssets())) {
                try {
                    StaticAsset asset = staticAssetService.findStaticAssetById(assetId);
                    if (asset != null && asset.getFullUrl().endsWith("||removed")) {
                        asset.setFullUrl(StringUtils.substringBeforeLast(asset.getFullUrl(), "||removed"));
                        staticAssetService.updateStaticAsset(asset);
                    }
                } catch (Exception se) {
                    log.warn("업로드 작업 중 변경된 이전 Asset(" + assetId + ") 의 FullUrl을 복원하는 중 오류가 발생했습니다.\n" + se.getMessage());
                }
            }
            // A new exception is thrown with the original message only, after the restore attempts
            // finish.
            throw new ServiceException(e.getMessage());
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

}
