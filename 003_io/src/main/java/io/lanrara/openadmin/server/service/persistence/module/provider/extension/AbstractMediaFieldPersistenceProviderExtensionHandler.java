package io.lanrara.openadmin.server.service.persistence.module.provider.extension;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.util.Tuple;
import org.dalnovan.openadmin.server.service.persistence.module.provider.extension.MediaFieldPersistenceProviderExtensionHandler;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;

/**
 * A media field handler that handles nothing until a subclass overrides a hook.
 */
public abstract class AbstractMediaFieldPersistenceProviderExtensionHandler implements MediaFieldPersistenceProviderExtensionHandler {

    @Override
    public ExtensionResultStatusType retrieveMedia(Object instance, PopulateValueRequest request, ExtensionResultHolder<Tuple<Media, Boolean>> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * @return the class a posted media value is built as: the instantiable class of the field's type
     */
    protected Class<?> getStartingValueType(PopulateValueRequest request) throws ClassNotFoundException {
        return request.getPersistenceManager().getDynamicEntityDao().getInstantiableClass(request.getReturnType());
    }
}
