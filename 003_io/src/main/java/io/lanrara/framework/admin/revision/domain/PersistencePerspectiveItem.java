/*
 * Contract for an entity that carries only a Long identifier.
 */
package io.lanrara.framework.admin.revision.domain;

public interface PersistencePerspectiveItem {

    public Long getId();

    public void setId(Long id);

}
