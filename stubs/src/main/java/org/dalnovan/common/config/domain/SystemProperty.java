/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.domain;

import java.io.Serializable;

import org.dalnovan.common.config.service.type.ExclusiveType;
import org.dalnovan.common.config.service.type.SystemPropertyFieldType;

/**
 * A setting stored in the database, shown and edited on the system properties screen.
 */
public interface SystemProperty extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    /**
     * @return the value (values longer than 255 characters are kept as the lob value)
     */
    String getValue();

    void setValue(String value);

    String getLobValue();

    void setLobValue(String lobValue);

    SystemPropertyFieldType getPropertyType();

    void setPropertyType(SystemPropertyFieldType propertyType);

    /**
     * @return the scope code given through setExclusiveType
     */
    String getExclusiveTypeCode();

    void setExclusiveType(ExclusiveType exclusiveType);

    boolean isHidden();

    void setHidden(boolean hidden);
}
