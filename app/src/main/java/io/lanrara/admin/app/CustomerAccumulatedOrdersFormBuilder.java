/*
 * Adds a list grid of the customer's accumulated orders to customer entity forms after they are
 * populated. Forms of any other ceiling entity are passed over with NOT_HANDLED. When the grid
 * cannot be built, the form is left unchanged. Otherwise the grid is stripped of toolbar actions,
 * made read-only and non-clickable, and added, and HANDLED_CONTINUE lets later handlers still run.
 */
package io.lanrara.admin.app;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.statistic.domain.AccumulatedOrder;
import io.lanrara.core.statistic.domain.AccumulatedOrderImpl;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.service.FormBuilderService;
import org.dalnovan.openadmin.web.service.extension.AbstractFormBuilderExtensionHandler;
import org.dalnovan.profile.core.domain.Customer;

/**
 * The customer form's "accumulatedOrders" list grid: the program's accumulated orders (count, amount) of the customer,
 * read-only, where CustomerController adds its reset button (GET /customer/{id}/accumulatedOrders/reset-acc-orders).
 */
@RegisterExtensionHandler(manager = "blFormBuilderExtensionManager", priority = 1000)
public class CustomerAccumulatedOrdersFormBuilder extends AbstractFormBuilderExtensionHandler {

    @Resource(name = "blFormBuilderService")
    protected FormBuilderService formBuilderService;

    @Override
    public ExtensionResultStatusType modifyPopulatedEntityForm(EntityForm ef, Entity entity) {
        // The form's ceiling entity class name must equal Customer's name exactly, so a form for
        // any other class name, a subclass included, is not handled.
        if (!Customer.class.getName().equals(ef.getCeilingEntityClassname())) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // The grid is built for the "accumulatedOrders" property from the form's section key and
        // id. A criterion sets the "customer" field to the same id, so only this customer's rows
        // are listed. AccumulatedOrderImpl is passed as the concrete class behind
        // AccumulatedOrder.
        ListGrid listGrid = formBuilderService.buildCollectionListGrid(ef.getSectionKey(), ef.getId(), null,
                List.of(new FilterAndSortCriteria("customer", ef.getId())), "accumulatedOrders", Customer.class,
                AccumulatedOrder.class, AccumulatedOrderImpl.class, null);
        if (listGrid == null) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        // With the toolbar actions removed, the grid offers no add or edit actions of its own.
        listGrid.removeAllToolbarActions();
        listGrid.setReadOnly(true);
        listGrid.setClickable(false);
        ef.addListGrid(listGrid);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
