/*
 * Contract for bulk edits on admin list screens: moving an item within an entity's sub-collection,
 * and writing one field value to many entities chosen by id.
 */
package io.lanrara.openadmin.server.service;

import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.form.entity.EntityForm;

public interface AdminEntityServiceHelper {
    void updateSubCollectionSequence(String collectionEntityClassName, String manyToField, String sortField, String id, String collectionItemId, String newSequence) throws ClassNotFoundException;

    void updateDataToModifyOnList(EntityForm ef, ClassMetadata cmd, String targetFieldName, String targetValue, Long[] selectedIds);
}
