/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dalnovan.openadmin.web.form.component.ListGrid;

/**
 * A tab of an entity form: field groups (kept in group order) and the list grids of the entity's collections.
 */
public class Tab {

    static final Comparator<Tab> ORDER = Comparator
            .comparing((Tab t) -> t.getOrder() == null ? Integer.MAX_VALUE : t.getOrder())
            .thenComparing(t -> t.getTitle() == null ? "" : t.getTitle());

    protected String title;
    protected Integer order;
    protected Set<FieldGroup> fieldGroups = new TreeSet<>(FieldGroup.ORDER);
    protected List<ListGrid> listGrids = new ArrayList<>();

    public FieldGroup findGroup(String groupTitle) {
        for (FieldGroup group : fieldGroups) {
            if (groupTitle == null ? group.getTitle() == null : groupTitle.equals(group.getTitle())) {
                return group;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Set<FieldGroup> getFieldGroups() {
        return fieldGroups;
    }

    /**
     * Replaces the groups; they are kept in group order.
     */
    public void setFieldGroups(Set<FieldGroup> fieldGroups) {
        this.fieldGroups = new TreeSet<>(FieldGroup.ORDER);
        if (fieldGroups != null) {
            this.fieldGroups.addAll(fieldGroups);
        }
    }

    public List<ListGrid> getListGrids() {
        return listGrids;
    }

    /**
     * @return the list grids in their order
     */
    public List<ListGrid> getOrderedListGrids() {
        List<ListGrid> ordered = new ArrayList<>(listGrids);
        ordered.sort(Comparator.comparing((ListGrid g) -> g.getOrder() == null ? Integer.MAX_VALUE : g.getOrder()));
        return ordered;
    }
}
