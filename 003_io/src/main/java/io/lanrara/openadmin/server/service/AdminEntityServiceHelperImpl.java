/*
 * Spring service that runs a sub-collection item's sequence update in a transaction on
 * rcmTransactionManager, passing every argument unchanged to the injected DAO.
 */
package io.lanrara.openadmin.server.service;

import io.lanrara.openadmin.server.dao.AdminEntityServiceHelperDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmAdminEntityServiceHelper")
public class AdminEntityServiceHelperImpl implements AdminEntityServiceHelper {

    /**
     * Injected by bean name; the DAO does the actual update, and its ClassNotFoundException
     * reaches callers unchanged.
     */
    @Resource(name = "rcmAdminEntityServiceHelperDao")
    protected AdminEntityServiceHelperDao dao;

    @Override
    @Transactional("rcmTransactionManager")
    public void updateSubCollectionSequence(String entityClassName,
                                            String property,
                                            String transientSeqField,
                                            String owningEntityId,
                                            String collectionItemId,
                                            String newSequence) throws ClassNotFoundException {
        dao.updateSubCollectionSequence(entityClassName, property, transientSeqField, owningEntityId, collectionItemId, newSequence);
    }


}
