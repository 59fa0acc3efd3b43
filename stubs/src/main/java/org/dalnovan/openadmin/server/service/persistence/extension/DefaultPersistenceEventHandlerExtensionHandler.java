/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.extension;

import org.dalnovan.common.extension.ExtensionHandler;

/**
 * A handler of the default persistence event handlers' extension point (which defines no hooks of its own here).
 */
public interface DefaultPersistenceEventHandlerExtensionHandler extends ExtensionHandler {
}
