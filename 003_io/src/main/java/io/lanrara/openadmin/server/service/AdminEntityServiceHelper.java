/*
 * Contract for changing the sequence value of one item within an owning entity's sub-collection.
 */
package io.lanrara.openadmin.server.service;

public interface AdminEntityServiceHelper {

    void updateSubCollectionSequence(String entityClassName, String property, String transientSeqField, String owningEntityId, String collectionItemId, String newSequence)
            throws ClassNotFoundException;

}
