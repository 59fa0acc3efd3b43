/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

/**
 * Where a property of an admin entity comes from: the entity itself, or one of the relations the screen shows.
 */
public enum MergedPropertyType {
    PRIMARY, JOINSTRUCTURE, ADORNEDTARGETLIST, MAPSTRUCTUREKEY, MAPSTRUCTUREVALUE
}
