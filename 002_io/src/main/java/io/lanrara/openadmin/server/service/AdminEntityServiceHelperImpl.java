/*
 * Writes one field value to a set of entities chosen by id, as a single bulk JPQL update, and
 * passes sub-collection sequence changes on to the DAO. The string value is first converted to a
 * Java type, picked from the form field's supported field type. Registered extension handlers may
 * then supply their own update statement and parameters. If none does, a default UPDATE on the
 * form's entity type is built. Both methods run in an rcmTransactionManager transaction and leave
 * the actual write to the DAO.
 */
package io.lanrara.openadmin.server.service;

import io.lanrara.common.presentation.client.JavaFieldType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.openadmin.server.dao.AdminEntityServiceHelperDao;
import io.lanrara.openadmin.server.service.dto.UpdateDatasetDTO;
import io.lanrara.openadmin.server.service.extension.AdminEntityServiceHelperExtensionHandler;
import io.lanrara.openadmin.server.service.extension.AdminEntityServiceHelperExtensionManager;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAdminEntityServiceHelper")
public class AdminEntityServiceHelperImpl implements AdminEntityServiceHelper {

    /**
     * Performs the reorder and runs the finished JPQL update with its named parameters.
     */
    @Resource(name = "rcmAdminEntityServiceHelperDao")
    protected AdminEntityServiceHelperDao dao;

    /**
     * Reaches the registered extension handlers through a proxy, so they can replace the default
     * bulk update statement.
     */
    @Resource(name = "rcmAdminEntityServiceHelperExtensionManager")
    protected AdminEntityServiceHelperExtensionManager extensionManager;

    @Override
    @Transactional("rcmTransactionManager")
    public void updateSubCollectionSequence(String collectionEntityClassName, String manyToField, String sortField, String id, String collectionItemId, String newSequence) throws ClassNotFoundException {
        dao.updateSubCollectionSequence(collectionEntityClassName, manyToField, sortField, id, collectionItemId, newSequence);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateDataToModifyOnList(EntityForm targetEntityForm, ClassMetadata cmd, String targetFieldName, String value, Long[] ids) {
        String entityType = targetEntityForm.getEntityType();
        Field targetField = targetEntityForm.getFields().get(targetFieldName);
        Object updateValue = null;

        // For a foreign-key field the update targets the related entity's id, so a field
        // "category" becomes the path "category.id" and value must hold that id.
        if (targetField.getForeignKeyClass() != null) {
            targetFieldName = targetFieldName + ".id";
        }

        // valueOf throws IllegalArgumentException when the field type name is not a
        // SupportedFieldType constant.
        SupportedFieldType fieldType = SupportedFieldType.valueOf(targetField.getFieldType());

        if (fieldType == null) {
            updateValue = value;
        } else {
            JavaFieldType javaFieldType = fieldType.getJavaFieldType();
            // For example, INTEGER with "42" gives Integer 42, and BOOLEAN gives true only for
            // "true" in any case. DATE expects the ISO yyyy-MM-dd form, and any other Java type
            // keeps the raw string.
            if (javaFieldType.equals(JavaFieldType.INTEGER)) {
                updateValue = Integer.valueOf(value);
            } else if (javaFieldType.equals(JavaFieldType.BOOLEAN)) {
                updateValue = Boolean.valueOf(value);
            } else if (javaFieldType.equals(JavaFieldType.LONG)) {
                updateValue = Long.valueOf(value);
            } else if (javaFieldType.equals(JavaFieldType.BIG_DECIMAL)) {
                updateValue = new BigDecimal(value);
            } else if (javaFieldType.equals(JavaFieldType.DATE)) {
                updateValue = LocalDate.parse(value);
            } else if (javaFieldType.equals(JavaFieldType.LOCAL_DATE_TIME)) {
                updateValue = LocalDateTimeUtil.parse(value);
            } else {
                updateValue = value;
            }
        }

        // The holder starts empty, so the null check below can tell whether a handler filled it.
        ExtensionResultHolder<UpdateDatasetDTO> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType = ((AdminEntityServiceHelperExtensionHandler) extensionManager.getProxy()).getUpdateDataset(erh, cmd, targetEntityForm, targetField, updateValue, ids);
        String jpql;
        Map<String, Object> parameters;
        // The default statement is used when handlers report NOT_HANDLED or leave no result. For
        // ids {3, 7} it updates the entityType rows with id 3 or 7.
        if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED) || erh.getResult() == null) {
            jpql = "UPDATE " + entityType + " SET " + targetFieldName + " = :VALUE WHERE id in (:ID_VALUES) ";
            parameters = new HashMap<>();
            parameters.put("VALUE", updateValue);
            parameters.put("ID_VALUES", CollectionUtil.list(ids));
        } else {
            // A handler's statement and parameter map are used as given, so the map must bind
            // every named parameter that its JPQL uses.
            jpql = erh.getResult().getSql();
            parameters = erh.getResult().getParameters();
        }
        dao.updateDataToModifyOnList(jpql, parameters);

    }
}
