/*
 * Declares how a customer edit form gets its order history grid.
 */
package io.lanrara.openadmin.web.service;

import org.dalnovan.openadmin.web.form.entity.EntityForm;

public interface CustomerFormBuilderService {

    EntityForm createOrderHistoryListGrid(EntityForm ef);
}
