/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.form.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * A titled group of fields inside a tab of an entity form; fields are kept in their order.
 */
public class FieldGroup {

    static final Comparator<FieldGroup> ORDER = Comparator
            .comparing((FieldGroup g) -> g.getOrder() == null ? Integer.MAX_VALUE : g.getOrder())
            .thenComparing(g -> g.getTitle() == null ? "" : g.getTitle());

    protected String title;
    protected Integer order;
    protected Boolean isVisible;
    protected Boolean collapsed;
    protected Boolean fullScreen;
    protected Boolean halfVisible;
    protected String description;
    protected List<Field> fields = new ArrayList<>();

    public FieldGroup() {
    }

    /**
     * @param groupMetadata the group's title as a String, or a bean with a name (or title) and an order, and
     *                      optionally collapsed, fullScreen, description and halfVisible (as the program's
     *                      FieldGroupMetadata has)
     */
    public FieldGroup(Object groupMetadata) {
        if (groupMetadata instanceof String) {
            this.title = (String) groupMetadata;
        } else if (groupMetadata != null) {
            BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(groupMetadata);
            Object name = read(bean, "name");
            this.title = name == null ? (String) read(bean, "title") : name.toString();
            this.order = toInteger(read(bean, "order"));
            this.collapsed = (Boolean) read(bean, "collapsed");
            this.fullScreen = (Boolean) read(bean, "fullScreen");
            this.halfVisible = (Boolean) read(bean, "halfVisible");
            Object text = read(bean, "description");
            this.description = text == null ? null : text.toString();
        }
    }

    private static Object read(BeanWrapper bean, String property) {
        return bean.isReadableProperty(property) ? bean.getPropertyValue(property) : null;
    }

    private static Integer toInteger(Object value) {
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
    }

    /**
     * Adds the field after the fields of a lower or equal order.
     */
    public void addField(Field field) {
        int index = fields.size();
        if (field.getOrder() != null) {
            for (int i = 0; i < fields.size(); i++) {
                Integer other = fields.get(i).getOrder();
                if (other == null || other > field.getOrder()) {
                    index = i;
                    break;
                }
            }
        }
        fields.add(index, field);
    }

    public boolean removeField(Field field) {
        return fields.remove(field);
    }

    public Field findField(String name) {
        for (Field field : fields) {
            if (name != null && name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * @return the fields in their current order (a field's order may change after it was added)
     */
    public List<Field> getOrderedFields() {
        List<Field> ordered = new ArrayList<>(fields);
        ordered.sort(Comparator.comparing((Field f) -> f.getOrder() == null ? Integer.MAX_VALUE : f.getOrder()));
        return ordered;
    }

    /**
     * @return whether any field of the group is shown
     */
    public boolean getHasVisibleFields() {
        for (Field field : fields) {
            if (field.getIsVisible()) {
                return true;
            }
        }
        return false;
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

    public boolean getIsVisible() {
        return isVisible == null || isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * @return whether the group is collapsed (false when not said)
     */
    public Boolean getCollapsed() {
        return Boolean.TRUE.equals(collapsed);
    }

    /**
     * @return whether the group is shown full width (false when not said)
     */
    public Boolean getFullScreen() {
        return Boolean.TRUE.equals(fullScreen);
    }

    /**
     * @return whether the group is shown half width (false when not said)
     */
    public Boolean getHalfVisible() {
        return Boolean.TRUE.equals(halfVisible);
    }

    public String getDescription() {
        return description;
    }
}
