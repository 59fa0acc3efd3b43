/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

/**
 * Turns one element of a collection into a value of type T.
 */
public interface TypedTransformer<T> {

    T transform(Object input);
}
