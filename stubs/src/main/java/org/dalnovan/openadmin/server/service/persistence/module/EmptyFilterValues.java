/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module;

import java.util.ArrayList;

/**
 * Direct filter values of a filter mapping whose predicate needs no value: the mapping applies although the list is
 * empty.
 */
public class EmptyFilterValues extends ArrayList<Object> {
}
