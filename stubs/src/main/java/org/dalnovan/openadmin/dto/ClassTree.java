/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An entity class and the entity classes that extend it, as the admin offers them (e.g. for "add" of a type).
 */
public class ClassTree implements Serializable {

    private String fullyQualifiedClassname;
    private String friendlyName;
    private ClassTree[] children = new ClassTree[0];

    public ClassTree() {
    }

    public ClassTree(String fullyQualifiedClassname) {
        this.fullyQualifiedClassname = fullyQualifiedClassname;
    }

    public ClassTree(String fullyQualifiedClassname, String friendlyName) {
        this.fullyQualifiedClassname = fullyQualifiedClassname;
        this.friendlyName = friendlyName;
    }

    public String getFullyQualifiedClassname() {
        return fullyQualifiedClassname;
    }

    public void setFullyQualifiedClassname(String fullyQualifiedClassname) {
        this.fullyQualifiedClassname = fullyQualifiedClassname;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public ClassTree[] getChildren() {
        return children;
    }

    public void setChildren(ClassTree[] children) {
        this.children = children == null ? new ClassTree[0] : children;
    }

    public void addChild(ClassTree child) {
        children = Arrays.copyOf(children, children.length + 1);
        children[children.length - 1] = child;
    }

    /**
     * @return this class and every class below it, depth first
     */
    public List<ClassTree> getCollapsedClassTrees() {
        List<ClassTree> all = new ArrayList<>();
        all.add(this);
        for (ClassTree child : children) {
            all.addAll(child.getCollapsedClassTrees());
        }
        return all;
    }
}
