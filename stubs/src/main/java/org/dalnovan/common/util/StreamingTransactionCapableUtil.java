/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * Runs an operation in a transaction of its own: committed when it completes, rolled back when it throws.
 */
@Component("blStreamingTransactionCapableUtil")
public class StreamingTransactionCapableUtil {

    /**
     * @param exceptionType what a checked failure is thrown as (wrapped in it unless it already is one);
     *                      unchecked failures are thrown as they are
     */
    public <G extends Throwable> void runTransactionalOperation(StreamCapableTransactionalOperationAdapter operation,
            Class<G> exceptionType, PlatformTransactionManager transactionManager) throws G {
        TransactionStatus status = TransactionUtils.createTransaction("runTransactionalOperation",
                TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        try {
            operation.execute();
        } catch (Throwable e) {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            throw asType(e, exceptionType);
        }
        TransactionUtils.finalizeTransaction(status, transactionManager, false);
    }

    private <G extends Throwable> G asType(Throwable e, Class<G> exceptionType) {
        if (exceptionType.isInstance(e)) {
            return exceptionType.cast(e);
        }
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        if (e instanceof Error) {
            throw (Error) e;
        }
        try {
            return exceptionType.getConstructor(String.class, Throwable.class).newInstance(e.getMessage(), e);
        } catch (ReflectiveOperationException notConstructible) {
            IllegalStateException wrapped = new IllegalStateException(e.getMessage(), e);
            if (exceptionType.isInstance(wrapped)) {
                return exceptionType.cast(wrapped);
            }
            throw wrapped;
        }
    }
}
