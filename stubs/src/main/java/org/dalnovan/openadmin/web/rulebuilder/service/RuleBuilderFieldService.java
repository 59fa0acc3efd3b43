/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.service;

import java.util.List;

import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;

/**
 * The fields a rule builder offers for one kind of entity.
 */
public interface RuleBuilderFieldService {

    /**
     * @return the service's name, e.g. "ORDER_PAYMENT_FIELDS"
     */
    String getName();

    /**
     * @return the class name of the entity the rules test
     */
    String getDtoClassName();

    /**
     * Fills the service's own fields.
     */
    void init();

    /**
     * @return the service's fields plus those the registered extension handlers add
     */
    List<FieldData> getFields();
}
