/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web.controller;

/**
 * Base class of the program's plain (non-entity) controllers.
 */
public abstract class BroadleafAbstractController {
}
