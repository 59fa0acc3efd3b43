/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.extension;

/**
 * What a handler did with a call made through {@link ExtensionManager#getProxy()}.
 * <ul>
 * <li>NOT_HANDLED: nothing done, the next handler is called;</li>
 * <li>HANDLED: done, the chain stops unless the manager's {@link ExtensionManager#continueOnHandled()} says otherwise;</li>
 * <li>HANDLED_CONTINUE: done, the next handler is called;</li>
 * <li>HANDLED_STOP: done, the chain stops.</li>
 * </ul>
 */
public enum ExtensionResultStatusType {
    HANDLED,
    HANDLED_CONTINUE,
    HANDLED_STOP,
    NOT_HANDLED
}
