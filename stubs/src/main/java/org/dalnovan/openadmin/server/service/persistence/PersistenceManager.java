/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.RowLevelSecurityProvider;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandler;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerFilter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.BasicPersistenceModule;
import org.dalnovan.openadmin.server.service.persistence.validation.GlobalValidationResult;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The persistence pipeline of the admin. For the ceiling entity of a package, an operation (inspect, fetch, add,
 * update, remove) runs:
 * <ol>
 * <li>the pre-step of every {@link PersistenceManagerEventHandler} bean, lowest order first;</li>
 * <li>the first {@link CustomPersistenceHandler} bean (lowest order first, not refused by a
 * {@link CustomPersistenceHandlerFilter} bean) whose canHandleX answers true, else the generic JPA operation
 * ({@link BasicPersistenceModule});</li>
 * <li>the post-step of every event handler.</li>
 * </ol>
 * A result set or entity an event handler returns replaces the one the next steps and the caller get; a
 * HANDLED_BREAK status ends the chain of handlers of that step. For add, update and remove, validation errors found
 * on the submitted entity after the pre-steps, or on the entity after the operation or the post-steps, throw a
 * {@link ValidationException} carrying the submitted entity with all its errors; the operation's transaction (on
 * "rcmTransactionManager") is rolled back. Before an update or remove, each {@link RowLevelSecurityProvider} bean
 * may refuse it for the logged-in admin user (a global validation error).
 */
@Component("blPersistenceManager")
public class PersistenceManager {

    protected final DynamicEntityDao dynamicEntityDao;
    protected final BasicPersistenceModule basicPersistenceModule;
    protected final ObjectProvider<PersistenceManagerEventHandler> eventHandlers;
    protected final ObjectProvider<CustomPersistenceHandler> customPersistenceHandlers;
    protected final ObjectProvider<CustomPersistenceHandlerFilter> customPersistenceHandlerFilters;
    protected final ObjectProvider<RowLevelSecurityProvider> rowLevelSecurityProviders;
    protected final ObjectProvider<SecurityVerifier> securityVerifier;

    public PersistenceManager(@Qualifier("blDynamicEntityDao") DynamicEntityDao dynamicEntityDao,
            @Qualifier("blBasicPersistenceModule") BasicPersistenceModule basicPersistenceModule,
            ObjectProvider<PersistenceManagerEventHandler> eventHandlers,
            ObjectProvider<CustomPersistenceHandler> customPersistenceHandlers,
            ObjectProvider<CustomPersistenceHandlerFilter> customPersistenceHandlerFilters,
            ObjectProvider<RowLevelSecurityProvider> rowLevelSecurityProviders,
            @Qualifier("blAdminSecurityRemoteService") ObjectProvider<SecurityVerifier> securityVerifier) {
        this.rowLevelSecurityProviders = rowLevelSecurityProviders;
        this.securityVerifier = securityVerifier;
        this.dynamicEntityDao = dynamicEntityDao;
        this.basicPersistenceModule = basicPersistenceModule;
        this.eventHandlers = eventHandlers;
        this.customPersistenceHandlers = customPersistenceHandlers;
        this.customPersistenceHandlerFilters = customPersistenceHandlerFilters;
    }

    public DynamicEntityDao getDynamicEntityDao() {
        return dynamicEntityDao;
    }

    /**
     * @return the mapped entity classes in the class's hierarchy, base classes first
     */
    public Class<?>[] getUpDownInheritance(Class<?> testClass) {
        return dynamicEntityDao.getUpDownInheritance(testClass);
    }

    public Class<?>[] getAllPolymorphicEntitiesFromCeiling(Class<?> ceilingClass) {
        return dynamicEntityDao.getAllPolymorphicEntitiesFromCeiling(ceilingClass);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public PersistenceResponse inspect(PersistencePackage persistencePackage) throws ServiceException {
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.preInspect(this, persistencePackage))) {
                break;
            }
        }
        CustomPersistenceHandler custom = findCustomHandler(h -> h.canHandleInspect(persistencePackage));
        DynamicResultSet resultSet = custom != null
                ? custom.inspect(persistencePackage, dynamicEntityDao, basicPersistenceModule)
                : basicPersistenceModule.inspect(persistencePackage);
        for (PersistenceManagerEventHandler handler : handlers()) {
            PersistenceManagerEventHandlerResponse response = handler.postInspect(this, resultSet, persistencePackage);
            resultSet = replaced(resultSet, response);
            if (isBreak(response)) {
                break;
            }
        }
        return new PersistenceResponse().withDynamicResultSet(resultSet);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public PersistenceResponse fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.preFetch(this, persistencePackage, cto))) {
                break;
            }
        }
        CustomPersistenceHandler custom = findCustomHandler(h -> h.canHandleFetch(persistencePackage));
        DynamicResultSet resultSet = custom != null
                ? custom.fetch(persistencePackage, cto, dynamicEntityDao, basicPersistenceModule)
                : basicPersistenceModule.fetch(persistencePackage, cto);
        for (PersistenceManagerEventHandler handler : handlers()) {
            PersistenceManagerEventHandlerResponse response = handler.postFetch(this, resultSet, persistencePackage, cto);
            resultSet = replaced(resultSet, response);
            if (isBreak(response)) {
                break;
            }
        }
        return new PersistenceResponse().withDynamicResultSet(resultSet);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public PersistenceResponse add(PersistencePackage persistencePackage) throws ServiceException {
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.preAdd(this, persistencePackage))) {
                break;
            }
        }
        failOnValidationErrors(persistencePackage, null);
        CustomPersistenceHandler custom = findCustomHandler(h -> h.canHandleAdd(persistencePackage));
        Entity entity = custom != null
                ? custom.add(persistencePackage, dynamicEntityDao, basicPersistenceModule)
                : basicPersistenceModule.add(persistencePackage);
        failOnValidationErrors(persistencePackage, entity);
        for (PersistenceManagerEventHandler handler : handlers()) {
            PersistenceManagerEventHandlerResponse response = handler.postAdd(this, entity, persistencePackage);
            entity = replaced(entity, response);
            if (isBreak(response)) {
                break;
            }
        }
        failOnValidationErrors(persistencePackage, entity);
        return new PersistenceResponse().withEntity(entity);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public PersistenceResponse update(PersistencePackage persistencePackage) throws ServiceException {
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.preUpdate(this, persistencePackage))) {
                break;
            }
        }
        checkRowLevelSecurity(persistencePackage, false);
        failOnValidationErrors(persistencePackage, null);
        CustomPersistenceHandler custom = findCustomHandler(h -> h.canHandleUpdate(persistencePackage));
        Entity entity = custom != null
                ? custom.update(persistencePackage, dynamicEntityDao, basicPersistenceModule)
                : basicPersistenceModule.update(persistencePackage);
        failOnValidationErrors(persistencePackage, entity);
        for (PersistenceManagerEventHandler handler : handlers()) {
            PersistenceManagerEventHandlerResponse response = handler.postUpdate(this, entity, persistencePackage);
            entity = replaced(entity, response);
            if (isBreak(response)) {
                break;
            }
        }
        failOnValidationErrors(persistencePackage, entity);
        return new PersistenceResponse().withEntity(entity);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = Exception.class)
    public PersistenceResponse remove(PersistencePackage persistencePackage) throws ServiceException {
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.preRemove(this, persistencePackage))) {
                break;
            }
        }
        checkRowLevelSecurity(persistencePackage, true);
        failOnValidationErrors(persistencePackage, null);
        CustomPersistenceHandler custom = findCustomHandler(h -> h.canHandleRemove(persistencePackage));
        if (custom != null) {
            custom.remove(persistencePackage, dynamicEntityDao, basicPersistenceModule);
        } else {
            basicPersistenceModule.remove(persistencePackage);
        }
        for (PersistenceManagerEventHandler handler : handlers()) {
            if (isBreak(handler.postRemove(this, persistencePackage))) {
                break;
            }
        }
        failOnValidationErrors(persistencePackage, null);
        return new PersistenceResponse().withEntity(persistencePackage.getEntity());
    }

    /**
     * Adds the refusals of the row-level security providers, for the logged-in admin user, to the submitted entity.
     */
    protected void checkRowLevelSecurity(PersistencePackage persistencePackage, boolean remove) {
        AdminUser user = securityVerifier.getObject().getPersistentAdminUser();
        Entity entity = persistencePackage.getEntity();
        if (user == null || entity == null) {
            return;
        }
        for (RowLevelSecurityProvider provider : rowLevelSecurityProviders.orderedStream().collect(Collectors.toList())) {
            GlobalValidationResult result = remove ? provider.validateRemoveRequest(user, entity, persistencePackage)
                    : provider.validateUpdateRequest(user, entity, persistencePackage);
            if (!result.isValid()) {
                entity.addGlobalValidationError(result.getErrorMessage());
            }
        }
    }

    protected List<PersistenceManagerEventHandler> handlers() {
        return eventHandlers.orderedStream().collect(Collectors.toList());
    }

    /**
     * @return the first custom persistence handler, in order, that the filters allow and that can handle the call
     */
    protected CustomPersistenceHandler findCustomHandler(Function<CustomPersistenceHandler, Boolean> canHandle) {
        List<CustomPersistenceHandlerFilter> filters = customPersistenceHandlerFilters.orderedStream().collect(Collectors.toList());
        for (CustomPersistenceHandler handler : customPersistenceHandlers.orderedStream().collect(Collectors.toList())) {
            String className = org.springframework.aop.support.AopUtils.getTargetClass(handler).getName();
            if (filters.stream().allMatch(f -> f.shouldUseHandler(className)) && Boolean.TRUE.equals(canHandle.apply(handler))) {
                return handler;
            }
        }
        return null;
    }

    private static boolean isBreak(PersistenceManagerEventHandlerResponse response) {
        return response != null && response.getStatus() == PersistenceManagerEventHandlerResponseStatus.HANDLED_BREAK;
    }

    private static DynamicResultSet replaced(DynamicResultSet current, PersistenceManagerEventHandlerResponse response) {
        return response != null && response.getDynamicResultSet() != null ? response.getDynamicResultSet() : current;
    }

    private static Entity replaced(Entity current, PersistenceManagerEventHandlerResponse response) {
        return response != null && response.getEntity() != null ? response.getEntity() : current;
    }

    /**
     * Throws a ValidationException with the submitted entity when it, or the resulting entity, carries errors.
     */
    protected void failOnValidationErrors(PersistencePackage persistencePackage, Entity result) throws ValidationException {
        Entity submitted = persistencePackage.getEntity();
        if (result != null && result != submitted && result.isValidationFailure()) {
            if (submitted == null) {
                throw new ValidationException(result);
            }
            result.getPropertyValidationErrors().forEach((name, errors) -> {
                for (String error : errors) {
                    if (!submitted.getPropertyValidationErrors().getOrDefault(name, List.of()).contains(error)) {
                        submitted.addValidationError(name, error);
                    }
                }
            });
            for (String error : result.getGlobalValidationErrors()) {
                if (!submitted.getGlobalValidationErrors().contains(error)) {
                    submitted.addGlobalValidationError(error);
                }
            }
        }
        if (submitted != null && submitted.isValidationFailure()) {
            throw new ValidationException(submitted);
        }
    }
}
