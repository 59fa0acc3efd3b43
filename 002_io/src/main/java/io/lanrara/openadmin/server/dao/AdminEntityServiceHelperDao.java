package io.lanrara.openadmin.server.dao;

import java.util.Map;

/**
 * Admin entity service helper dao.
 *
 */
public interface AdminEntityServiceHelperDao {
    /**
     * Update sub collection sequence.
     *
     * @param collectionEntityClassName the collection entity class name
     * @param manyToField               the many to field
     * @param sortField                 the sort field
     * @param id                        the id
     * @param collectionItemId          the collection item id
     * @param newSequence               the new sequence
     *
     * @throws ClassNotFoundException the class not found exception
     */
    void updateSubCollectionSequence(String collectionEntityClassName, String manyToField, String sortField, String id, String collectionItemId, String newSequence) throws ClassNotFoundException;

    /**
     * Update data to modify on list.
     *
     * @param sql        the sql
     * @param parameters the parameters
     */
    void updateDataToModifyOnList(String sql, Map<String, Object> parameters);
}
