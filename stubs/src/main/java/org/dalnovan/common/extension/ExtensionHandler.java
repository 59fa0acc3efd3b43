/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

/**
 * A handler that plugs into an {@link ExtensionManager}. A disabled handler is skipped by the manager's proxy.
 */
public interface ExtensionHandler {

    default boolean isEnabled() {
        return true;
    }
}
