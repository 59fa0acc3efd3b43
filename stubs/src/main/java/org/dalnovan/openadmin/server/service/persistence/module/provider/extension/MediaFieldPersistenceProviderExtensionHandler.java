/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.util.Tuple;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;

/**
 * Hooks of the media field provider, called through the "blMediaFieldPersistenceProviderExtensionManager" proxy.
 */
public interface MediaFieldPersistenceProviderExtensionHandler extends ExtensionHandler {

    /**
     * Sets the media of the posted media field on the instance; a handler that does so answers HANDLED with the
     * media and whether it changed as the result.
     */
    ExtensionResultStatusType retrieveMedia(Object instance, PopulateValueRequest request, ExtensionResultHolder<Tuple<Media, Boolean>> resultHolder);
}
