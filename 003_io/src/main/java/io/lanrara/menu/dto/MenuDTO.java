/*
 * Holds one node of a menu tree: an id, a name, a link URL and a list of child nodes of the same
 * type, so nesting depth is limited only by the data.
 */
package io.lanrara.menu.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 메뉴 트리의 한 메뉴: 이름, 링크와 하위 메뉴
 */
public class MenuDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String url;

    private List<MenuDTO> children = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MenuDTO> getChildren() {
        return children;
    }

    public void setChildren(List<MenuDTO> children) {
        // Null becomes a fresh empty list. Since the field starts as a list too, getChildren never
        // returns null and callers can iterate or add to it directly.
        this.children = children == null ? new ArrayList<>() : children;
    }
}
