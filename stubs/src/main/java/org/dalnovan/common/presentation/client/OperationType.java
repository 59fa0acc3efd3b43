/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation.client;

/**
 * The persistence module that performs an admin operation.
 */
public enum OperationType {
    BASIC
}
