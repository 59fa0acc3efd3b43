/*
 * Holds the display settings of one field group of an admin form and lets them be built fluently:
 * each with-method calls its setter and returns the same instance, so calls chain, as in new
 * FieldGroupMetadata("Group_Audit", 99000).withCollapsed(true). The three flags start as false,
 * but their setters accept null, so a reader of a flag must allow for null. A clone is independent
 * of its source because every field holds an immutable String, Integer or Boolean. equals and
 * hashCode compare all six fields, so two copies with the same settings are equal.
 */
package io.lanrara.common.presentation;

import java.io.Serializable;
import java.util.Objects;

/**
 * How a group of fields is shown on an admin form: its name (a message key), its order among the groups of a
 * tab, and whether it starts collapsed, spans the whole width, or shows only half of its fields.
 */
public class FieldGroupMetadata implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected String name;
    /**
     * Integer rather than int, so a group made with the no-argument constructor has a null order
     * until one is set.
     */
    protected Integer order;
    protected Boolean collapsed = false;
    protected Boolean fullScreen = false;
    protected String description;
    protected Boolean halfVisible = false;

    public FieldGroupMetadata() {
    }

    public FieldGroupMetadata(String name, Integer order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getCollapsed() {
        return collapsed;
    }

    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    public Boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(Boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getHalfVisible() {
        return halfVisible;
    }

    public void setHalfVisible(Boolean halfVisible) {
        this.halfVisible = halfVisible;
    }

    /**
     * Each with-method goes through its setter, so a subclass that overrides a setter also changes
     * the fluent path.
     */
    public FieldGroupMetadata withName(String name) {
        setName(name);
        return this;
    }

    public FieldGroupMetadata withOrder(Integer order) {
        setOrder(order);
        return this;
    }

    public FieldGroupMetadata withCollapsed(Boolean collapsed) {
        setCollapsed(collapsed);
        return this;
    }

    public FieldGroupMetadata withFullScreen(Boolean fullScreen) {
        setFullScreen(fullScreen);
        return this;
    }

    public FieldGroupMetadata withDescription(String description) {
        setDescription(description);
        return this;
    }

    public FieldGroupMetadata withHalfVisible(Boolean halfVisible) {
        setHalfVisible(halfVisible);
        return this;
    }

    /**
     * @return a copy that can be changed without changing this group
     */
    @Override
    public FieldGroupMetadata clone() {
        try {
            // Object.clone copies each field as it is; no deeper copy is needed because the fields
            // are immutable. The class implements Cloneable, so the catch exists only to satisfy
            // the checked exception.
            return (FieldGroupMetadata) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass keeps equals symmetric: an instance of a subclass never equals a
        // plain group, even when all six fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FieldGroupMetadata that = (FieldGroupMetadata) o;
        return Objects.equals(name, that.name) && Objects.equals(order, that.order)
                && Objects.equals(collapsed, that.collapsed) && Objects.equals(fullScreen, that.fullScreen)
                && Objects.equals(description, that.description) && Objects.equals(halfVisible, that.halfVisible);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal groups give equal hashes in
        // sets and map keys.
        return Objects.hash(name, order, collapsed, fullScreen, description, halfVisible);
    }

    @Override
    public String toString() {
        // Shows only name and order, so two unequal groups that differ only in their flags or
        // description print alike.
        return "FieldGroupMetadata{name=" + name + ", order=" + order + "}";
    }
}
