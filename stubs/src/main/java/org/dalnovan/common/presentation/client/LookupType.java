/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation.client;

/**
 * How a lookup (foreign key) field lets the user pick a value.
 */
public enum LookupType {
    STANDARD
}
