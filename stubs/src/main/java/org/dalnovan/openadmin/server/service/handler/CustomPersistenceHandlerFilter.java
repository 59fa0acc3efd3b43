/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.handler;

/**
 * Vetoes custom persistence handlers: the pipeline skips a handler any filter bean refuses.
 */
public interface CustomPersistenceHandlerFilter {

    boolean shouldUseHandler(String handlerClassName);
}
