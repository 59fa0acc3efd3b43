/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Sales figures of order items: the program only names the type for its admin section, so the record holds no
 * more than its id.
 */
@Entity
@Table(name = "BLC_ORDER_ITEM_SALES")
public class OrderItemSalesImpl implements OrderItemSales {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ORDER_ITEM_SALES_ID")
    protected Long id;

    @Override
    public Long getId() {
        return id;
    }
}
