/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.presentation.client;

/**
 * Where an admin field is shown: in the form, in the list grid, both or neither.
 */
public enum VisibilityEnum {
    VISIBLE_ALL,
    HIDDEN_ALL,
    FORM_HIDDEN,
    GRID_HIDDEN
}
