/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.service.type;

/**
 * The program's scope of a system property (e.g. GLOBAL, SITE), as SystemProperty.setExclusiveType takes it: the
 * property keeps its code.
 */
public interface ExclusiveType {

    String getType();
}
