/*
 * Bean for one sort condition. The direction is stored as the raw type text and interpreted only
 * by isAscending. Only the constructor sets order, since it has no setter.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;

/**
 * 정렬 조건 하나: 대상 필드 이름, 방향 ("asc" / "desc"), 여러 정렬 조건 사이의 순서
 */
public class SortField implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String type;
    protected int order;

    public SortField() {
    }

    public SortField(String name, String type, int order) {
        this.name = name;
        this.type = type;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public boolean isAscending() {
        // Only "desc", in any case, means descending; null, "asc" or any other text sorts
        // ascending.
        return !"desc".equalsIgnoreCase(type);
    }
}
