/*
 * Extension point through which a handler can supply its own bulk-update JPQL and parameters for a
 * list edit, by placing an UpdateDatasetDTO in the holder and returning a status.
 */
package io.lanrara.openadmin.server.service.extension;

import io.lanrara.openadmin.server.service.dto.UpdateDatasetDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;

public interface AdminEntityServiceHelperExtensionHandler extends ExtensionHandler {
    ExtensionResultStatusType getUpdateDataset(ExtensionResultHolder<UpdateDatasetDTO> erh, ClassMetadata cmd, EntityForm ef, Field targetField, Object updateValue, Long[] ids);

    /**
     * Handlers count as enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }
}
