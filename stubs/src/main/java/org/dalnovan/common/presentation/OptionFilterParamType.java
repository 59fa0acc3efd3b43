/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation;

/**
 * Type of the value an option-list filter compares with.
 */
public enum OptionFilterParamType {
    STRING
}
