/*
 * Redirects bulk edits of a Product's default-SKU fields to the SKU entity. For a Product form
 * whose field name has a dot, the name is split at the first dot. A defaultSku field other than id
 * yields an update on SkuImpl for the SKUs linked to the chosen products. Every other case returns
 * NOT_HANDLED and leaves the default statement to run.
 */
package io.lanrara.openadmin.server.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.openadmin.server.service.dto.UpdateDatasetDTO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceHelperExtensionManager", priority = 100)
public class ProductModifyOnListExtensionHandler implements AdminEntityServiceHelperExtensionHandler {
    @Override
    public ExtensionResultStatusType getUpdateDataset(ExtensionResultHolder<UpdateDatasetDTO> erh, ClassMetadata cmd, EntityForm ef, Field targetField, Object updateValue, Long[] ids) {
        // The split uses the first dot, so "defaultSku.a.b" gives prefix "defaultSku" and postfix
        // "a.b".
        if (StringUtils.equals(ef.getCeilingEntityClassname(), Product.class.getName()) && StringUtils.contains(targetField.getName(), ".")) {
            String fieldName = targetField.getName();
            String prefix = StringUtils.substringBefore(fieldName, ".");
            String postfix = StringUtils.substringAfter(fieldName, ".");
            // A postfix of id is declined here, so the caller's default statement runs instead.
            if (StringUtils.equals(postfix, "id")) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            if (prefix.equals("defaultSku")) {
                String entityClassName = SkuImpl.class.getName();
                fieldName = postfix;

                // For "defaultSku.price" this sets price on SkuImpl rows whose product id or
                // defaultProduct id is in the list; ID_VALUES is bound once and used by both
                // conditions.
                String sql = "UPDATE " + entityClassName + " SET " + fieldName + " = :VALUE  WHERE product.id in (:ID_VALUES) or defaultProduct.id in (:ID_VALUES) ";
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("VALUE", updateValue);
                parameters.put("ID_VALUES", CollectionUtil.list(ids));
                UpdateDatasetDTO dataset = new UpdateDatasetDTO(sql, parameters);
                erh.setResult(dataset);
                // Because the status is not NOT_HANDLED and a result is set, the service helper
                // runs this statement instead of its own.
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
