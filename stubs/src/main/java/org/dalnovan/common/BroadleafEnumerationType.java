/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common;

/**
 * A value of one of the host's extensible enumerations (the "type" classes): its stored type and its display name.
 */
public interface BroadleafEnumerationType {

    String getType();

    String getFriendlyType();
}
