/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.order.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;

/**
 * An order line for one sku (a discrete order item).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_ORDER_ITEM")
public class OrderItemImpl implements DiscreteOrderItem {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ORDER_ITEM_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal price;

    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    protected Sku sku;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public Money getPrice() {
        return price == null ? null : new Money(price);
    }

    @Override
    public void setPrice(Money price) {
        this.price = price == null ? null : price.getAmount();
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public String getSkuOptionValue() {
        List<String> values = new ArrayList<>();
        if (sku != null) {
            for (SkuProductOptionValueXref xref : sku.getProductOptionValueXrefs()) {
                if (xref.getProductOptionValue() != null && xref.getProductOptionValue().getAttributeValue() != null) {
                    values.add(xref.getProductOptionValue().getAttributeValue());
                }
            }
        }
        return String.join(", ", values);
    }
}
