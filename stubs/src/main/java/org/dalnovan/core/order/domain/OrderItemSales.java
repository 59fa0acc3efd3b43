/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

/**
 * Sales figures of order items (an admin section of the program; the host gives only the type).
 */
public interface OrderItemSales extends Serializable {

    Long getId();
}
