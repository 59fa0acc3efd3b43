/*
 * Reacts to a completed admin add of a popular word. It reloads the saved record using the id the
 * add produced, marks it as admin-registered and passes it to the popular word service to create
 * its token. Packages for any other ceiling entity go straight to the adapter's default postAdd.
 * Any failure in this follow-up work is logged, not rethrown.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PopularWordCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {


    private static final Logger log = LoggerFactory.getLogger(PopularWordCustomPersistenceEventHandler.class);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    /**
     * True only when the ceiling entity class name exactly equals the popular word domain type's
     * name; a package that names an implementation or subclass name does not match.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(PopularWord.class.getName());
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if( canHandle(persistencePackage) ) {
            try {
                // The id is read as a string from the entity the add returned and parsed with
                // Long.valueOf. A non-numeric value throws NumberFormatException, which the catch
                // below absorbs.
                String id = entity.findProperty("id").getValue();
                PopularWord pw = popularWordService.findPopularWordById(Long.valueOf(id));
                pw.setPopularWordRegisterType(PopularWordRegisterType.ADMIN);
                popularWordService.createPopularWordToken(pw);
            } catch ( Exception e) {
                // Only the exception message is logged, without the stack trace, and execution
                // falls through to the default postAdd.
                log.error(e.getMessage());
            }
        }
        // Reached for every package, matched or not, so the caller always gets the adapter's
        // default response.
        return super.postAdd(persistenceManager, entity, persistencePackage);
    }
}
