/*
 * Declares the operation that moves one item of an owner's child collection to a new sort
 * position.
 */
package io.lanrara.openadmin.server.dao;

public interface AdminEntityServiceHelperDao {

    void updateSubCollectionSequence(String collectionEntityClassName, String manyToField, String sortField, String id, String collectionItemId, String newSequence) throws ClassNotFoundException;

}
