/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.admin.domain;

/**
 * An entity that has its own admin section and a name to show for one of its records.
 */
public interface AdminMainEntity {

    String getMainEntityName();
}
