package org.dalnovan.openadmin.server.security.remote;

/**
 * How the entity of a section crumb holds a target entity.
 */
public enum CrumbRelationship {
    /** the target is an element of one of the crumb entity's collections */
    COLLECTION,
    /** the crumb entity refers to one target (a lookup) */
    TO_ONE,
    /** the crumb entity reaches the target through a join entity of one of its collections */
    JOIN_ENTITY
}
