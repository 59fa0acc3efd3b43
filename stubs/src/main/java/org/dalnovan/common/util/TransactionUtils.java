/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.util;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Programmatic transactions: begin one with a name and propagation, then commit or roll it back.
 */
public class TransactionUtils {

    /**
     * @param propagationBehavior one of the TransactionDefinition.PROPAGATION_* constants
     */
    public static TransactionStatus createTransaction(String name, int propagationBehavior, PlatformTransactionManager transactionManager) {
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition(propagationBehavior);
        definition.setName(name);
        return transactionManager.getTransaction(definition);
    }

    /**
     * Commits the transaction, or rolls it back when shouldRollBack; does nothing if it has already completed.
     */
    public static void finalizeTransaction(TransactionStatus status, PlatformTransactionManager transactionManager, boolean shouldRollBack) {
        if (status == null || status.isCompleted()) {
            return;
        }
        if (shouldRollBack) {
            transactionManager.rollback(status);
        } else {
            transactionManager.commit(status);
        }
    }
}
