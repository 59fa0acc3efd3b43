/*
 * Admin controller for customer credit records, where every record is pinned to the
 * customer-credit type. overrideParameters forces that type into the request parameters, and the
 * add form pre-fills and locks it. The edit form hides the separate added and subtracted amounts,
 * shows their difference as one read-only total, and gives the transactions grid only deposit and
 * subtract buttons. Each button opens the parent's add-item form, which is then adjusted for that
 * process type. The matching POST handlers pass the submitted form unchanged to the parent's
 * addCollectionItem.
 */
package io.lanrara.framework.admin.controller;

import com.google.common.collect.ImmutableMap;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridAction;
import org.dalnovan.openadmin.web.form.entity.ComboField;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/customer-credit")
public class CustomerCreditController  extends AdminBasicEntityController {

    /**
     * Field and request-parameter name for the credit type; the value set on it is always
     * CreditType.CUSTOMER_CREDIT.
     */
    protected static final String CREDIT_TYPE = "creditType";
    protected static final String ACCOUNT_NUMBER = "accountNumber";

    private static final String ENTITY_FRIENDLY_NAME = "CustomerCreditImpl";

    @Override
    protected void setModelAttributes(Model model, String sectionKey) {
        super.setModelAttributes(model, sectionKey);

        // When an entity form is present and has a "customer" field, the page title becomes that
        // customer's display value. Otherwise the localized friendly name is used.
        if (model.containsAttribute("entityForm")) {
            EntityForm form = (EntityForm) model.asMap().get("entityForm");

            if (null != form.findField("customer")) {
                String entityName = form.findField("customer").getDisplayValue();
                form.setMainEntityName(entityName);
            } else {
                model.addAttribute("entityFriendlyName", getEntityName());
            }
        } else {
            model.addAttribute("entityFriendlyName", getEntityName());
        }
    }

    protected String getEntityName() {
        // Resolves the "CustomerCreditImpl" message key to display text in the current locale.
        return BLCMessageUtils.getMessage(ENTITY_FRIENDLY_NAME);
    }

    @Override
    protected void modifyAddEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // The credit type is filled in first, so it already holds the customer-credit value when
        // the next lines make it read-only.
        setCreditTypeValue(entityForm);

        // The account number is both hidden and read-only, so it cannot be entered on creation.
        OpenAdminHelper.setVisible(entityForm,false, ACCOUNT_NUMBER);
        OpenAdminHelper.setReadOnly(entityForm, true, CREDIT_TYPE, ACCOUNT_NUMBER);

        // Adds a required money field "initialAmount" that the entity form does not provide by
        // itself.
        Field field = new Field();
        // add initialAmount
        field.setName("initialAmount");
        field.setFriendlyName("CreditImpl_InitialAmount");
        field.setFieldType(SupportedFieldType.MONEY.name());
        field.setRequired(true);
        entityForm.addField(field);
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        Field availableAdded =  entityForm.findField("availableAdded");
        Field availableSubtracted = entityForm.findField("availableSubtracted");

        // A missing value counts as "0". For example, added "150.00" and subtracted null give
        // 150.00 and 0.
        BigDecimal addedAmount = new Money(StringUtils.defaultString(availableAdded.getValue(), "0")).getAmount();
        BigDecimal subtractedAmount = new Money(StringUtils.defaultString(availableSubtracted.getValue(), "0")).getAmount();

        // The raw totals are hidden and replaced by the single computed field below.
        availableAdded.setIsVisible(false);
        availableSubtracted.setIsVisible(false);

        Field field = new Field();
        field.setName("availableTotal");
        field.setFriendlyName("CreditImpl_AvailableTotal");
        field.setFieldType(SupportedFieldType.MONEY.name());
        field.setReadOnly(true);
        // Continuing the example, 150.00 minus 0 is shown as "150.00".
        field.setValue(MoneyUtil.subtract(addedAmount, subtractedAmount).toString());

        entityForm.addField(field);

        ListGrid creditTransactions = entityForm.findListGrid("creditTransactions");
        if (creditTransactions != null) {
            // Default grid actions are cleared, so deposit and subtract are the only ways to add a
            // transaction from this grid.
            creditTransactions.removeAllToolbarActions();
            creditTransactions.removeAllRowActions();

            // Both actions share the id "CREDIT"; only the URL postfix differs, and it selects the
            // /deposit or /subtract mapping below.
            ListGridAction deposit = new ListGridAction("CREDIT")
                    .withDisplayText("CreditImpl_Deposit")
                    .withIconClass("icon-plus")
                    .withButtonClass("sub-list-grid-add")
                    .withUrlPostfix("/deposit");

            ListGridAction subtract = new ListGridAction("CREDIT")
                    .withDisplayText("CreditImpl_Subtract")
                    .withIconClass("icon-remove")
                    .withButtonClass("sub-list-grid-add")
                    .withUrlPostfix("/subtract");

            creditTransactions.addToolbarAction(deposit);
            creditTransactions.addToolbarAction(subtract);
        }
    }

    @RequestMapping(
            value = "/{id}/{collectionField:.*}/deposit",
            method = {RequestMethod.GET}
    )
    public String showDepositCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id,
                                            @PathVariable("collectionField") String collectionField, @RequestParam MultiValueMap<String, String> requestParams)
            throws Exception {
        // The parent must run first, because it puts the "entityForm" attribute in the model that
        // showTransactionForm reads and changes.
        String returnPath = super.showAddCollectionItem(request, response, model, pathVars, id, collectionField, requestParams);
        // 입금
        showTransactionForm(model, CreditProcessType.ADD);
        return returnPath;
    }

    @RequestMapping(
            value = "/{id}/{collectionField:.*}/subtract",
            method = {RequestMethod.GET}
    )
    public String showSubtractCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id,
                                             @PathVariable("collectionField") String collectionField, @RequestParam MultiValueMap<String, String> requestParams)
            throws Exception {
        String returnPath = super.showAddCollectionItem(request, response, model, pathVars, id, collectionField, requestParams);
        // 출금
        showTransactionForm(model, CreditProcessType.SUBTRACT);
        return returnPath;
    }

    /**
     * Changes the add-item form in the model in place; it relies on an "entityForm" attribute and
     * on "cause" being a ComboField.
     */
    protected Model showTransactionForm(Model model, CreditProcessType type) {
        EntityForm ef = (EntityForm) model.asMap().get("entityForm");

        OpenAdminHelper.setVisible(ef, false, "active");

        // Withdrawals hide the availability period; deposits keep both dates visible.
        if (type.equals(CreditProcessType.SUBTRACT)) {
            OpenAdminHelper.setVisible(ef, false, "availableAt", "availableUntil");
        }

        Map<String, Field> fields = ef.getFields();
        ComboField cause = (ComboField) fields.get("cause");
        String processType;
        Map<String, String> optionValues;
        // The "cause" dropdown lists only the reasons for the given direction: add types for a
        // deposit, subtract types for a withdrawal.
        if (type.equals(CreditProcessType.ADD)) {
            processType = type.getType();
            optionValues = CreditAddType.getAllTypes();
        } else {
            processType = type.getType();
            optionValues = CreditSubtractType.getAllTypes();
        }
        cause.setOptions(optionValues);

        Field creditProcessType = fields.get("creditProcessType");
        // If the form has a creditProcessType field, it is filled with the process type code and
        // hidden; if not, the step is skipped without error.
        if (creditProcessType != null) {
            creditProcessType.setValue(processType);
            creditProcessType.setIsVisible(false);
        }
        return model;
    }

    @RequestMapping(
            value = "/{id}/{collectionField:.*}/deposit",
            method = {RequestMethod.POST}
    )
    public String depositCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
                                        @PathVariable("id") String id, @PathVariable("collectionField") String collectionField, @ModelAttribute("entityForm") EntityForm entityForm,
                                        BindingResult result) throws Exception {

        // Deposit gets no separate save logic; it is handled exactly like subtract by the parent's
        // collection-item save.
        return super.addCollectionItem(request, response, model, pathVars, id, collectionField, entityForm, result);
    }

    @RequestMapping(
            value = "/{id}/{collectionField:.*}/subtract",
            method = {RequestMethod.POST}
    )
    public String subtractCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
                                         @PathVariable("id") String id, @PathVariable("collectionField") String collectionField, @ModelAttribute("entityForm") EntityForm entityForm,
                                         BindingResult result) throws Exception {

        return super.addCollectionItem(request, response, model, pathVars, id, collectionField, entityForm, result);
    }

    @Override
    protected void overrideParameters(HttpServletRequest request, HttpServletResponse response, Model model, Map<String, String> pathVars, MultiValueMap<String, String> requestParams) {
        // put replaces any creditType the client sent, so requests in this section always use the
        // customer-credit type.
        requestParams.put(CREDIT_TYPE, Arrays.asList(CreditType.CUSTOMER_CREDIT.getType()));
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The section key is fixed and does not depend on the path variables.
        return "customer-credit";
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        return ArrayUtil.make(new String[]{ "CRITERIA_CUSTOMER_CREDIT" });
    }

    protected void setCreditTypeValue(EntityForm entityForm) {
        // Stores the customer-credit type code in the form's creditType field.
        OpenAdminHelper.setValue(entityForm, ImmutableMap.of(CREDIT_TYPE, CreditType.CUSTOMER_CREDIT.getType()));
    }
}
