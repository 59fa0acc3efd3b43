/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Refuses the custom persistence handlers whose class names it lists.
 */
public class DefaultCustomPersistenceHandlerFilter implements CustomPersistenceHandlerFilter {

    private List<String> filterCustomPersistenceHandlerClassnames = new ArrayList<>();

    @Override
    public boolean shouldUseHandler(String handlerClassName) {
        return filterCustomPersistenceHandlerClassnames == null || !filterCustomPersistenceHandlerClassnames.contains(handlerClassName);
    }

    public List<String> getFilterCustomPersistenceHandlerClassnames() {
        return filterCustomPersistenceHandlerClassnames;
    }

    public void setFilterCustomPersistenceHandlerClassnames(List<String> filterCustomPersistenceHandlerClassnames) {
        this.filterCustomPersistenceHandlerClassnames = filterCustomPersistenceHandlerClassnames;
    }
}
