/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

/**
 * The work that {@link StreamingTransactionCapableUtil#runTransactionalOperation} runs inside a transaction.
 */
public abstract class StreamCapableTransactionalOperationAdapter {

    public abstract void execute() throws Throwable;
}
