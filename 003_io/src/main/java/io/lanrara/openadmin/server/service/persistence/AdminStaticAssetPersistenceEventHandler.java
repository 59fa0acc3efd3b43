/*
 * Persistence event handler that adds no behaviour of its own beyond reporting the smallest
 * possible order value.
 */
package io.lanrara.openadmin.server.service.persistence;

import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.springframework.stereotype.Service;

@Service
public class AdminStaticAssetPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {


    @Override
    public int getOrder() {
        return Integer.MIN_VALUE;
    }
}
