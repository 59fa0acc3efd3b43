/*
 * Lists the three query kinds: native, named and JQL.
 */
package io.lanrara.framework.admin.server.service.type;

public enum QueryType {
    NATIVE,
    NAMED,
    JQL
}
