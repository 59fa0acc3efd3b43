/*
 * Defines a soft-deletable, aliased user group entity with a name and a description, on top of the
 * essential entity contract.
 */
package io.lanrara.framework.admin.security.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

public interface UserGroup extends EssentialEntity, SoftDelete, Alias {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

}
