/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.type;

/**
 * What a field provider answers: it did not handle the field, it handled it (the next providers still run), or it
 * handled it and no further provider (nor the plain handling) runs.
 */
public enum FieldProviderResponse {
    HANDLED, HANDLED_BREAK, NOT_HANDLED
}
