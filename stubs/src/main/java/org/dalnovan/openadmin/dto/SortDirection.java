/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

public enum SortDirection {
    ASCENDING, DESCENDING
}
