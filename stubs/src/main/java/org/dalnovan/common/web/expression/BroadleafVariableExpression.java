/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web.expression;

/**
 * A bean whose public methods templates can call under the name {@link #getName()}.
 */
public interface BroadleafVariableExpression {

    String getName();
}
