/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

/**
 * Thrown when an object is asked to unwrap itself as a type it cannot give.
 */
public class UnknownUnwrapTypeException extends RuntimeException {

    public UnknownUnwrapTypeException(Class<?> unwrapType) {
        super("Unable to unwrap as " + (unwrapType == null ? null : unwrapType.getName()));
    }
}
