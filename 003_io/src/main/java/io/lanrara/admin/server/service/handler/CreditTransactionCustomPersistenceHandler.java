/*
 * Handles admin-console creation of credit transactions by turning the submitted record into a
 * deposit or a withdrawal against an existing credit account, rather than saving the record
 * directly. canHandle gates add, update and remove on the package's ceiling entity being
 * CreditTransactionImpl, and only add is overridden here. add populates a CreditTransaction from
 * the form and finds the parent Credit through the section crumbs. It then builds a
 * CreditOperationRequest from the credit's account number and currency plus the form's cause and
 * amount, and calls deposit or subtract on the transaction service. Withdrawals that exceed the
 * balance are rejected with a validation error.
 */
package io.lanrara.admin.server.service.handler;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionImpl;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.handler.CustomPersistenceHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.springframework.stereotype.Component;

@Component("blCreditTransactionCustomPersistenceHandler")
public class CreditTransactionCustomPersistenceHandler extends CustomPersistenceHandlerAdapter {

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Override
    public Boolean canHandleAdd(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleUpdate(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    @Override
    public Boolean canHandleRemove(PersistencePackage persistencePackage) {
        return canHandle(persistencePackage);
    }

    /**
     * Returns false when the ceiling class name is null, and otherwise matches only the exact
     * CreditTransactionImpl class name.
     */
    protected Boolean canHandle(PersistencePackage persistencePackage) {
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname() != null) {
            return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(CreditTransactionImpl.class.getName());
        } else {
            return false;
        }
    }

    @Override
    public Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException {
        Entity entity = persistencePackage.getEntity();
        try {
            PersistencePerspective persistencePerspective = persistencePackage.getPersistencePerspective();

            // Instantiates the first type listed on the entity reflectively and fills it with the
            // submitted values, using the merged CreditTransaction property metadata. This
            // instance carries the form input and supplies the returned record.
            CreditTransaction adminInstance = (CreditTransaction) Class.forName(entity.getType()[0]).newInstance();
            Map<String, FieldMetadata> adminProperties = helper.getSimpleMergedProperties(CreditTransaction.class.getName(), persistencePerspective);
            adminInstance = helper.createPopulatedInstance(adminInstance, entity, adminProperties, false);

            String sectionId = null;
            // Takes the section id of the Credit crumb, keeping the last match if several exist.
            // With no match, sectionId stays null, so Long.valueOf throws and the error surfaces
            // as the ServiceException below.
            for (SectionCrumb sectionCrumb : persistencePackage.getSectionCrumbs()) {
                if (StringUtils.equals(sectionCrumb.getSectionIdentifier(), Credit.class.getName())) {
                    sectionId = sectionCrumb.getSectionId();
                }
            }

            Credit credit = creditService.findCreditById(Long.valueOf(sectionId));
            CreditProcessType processType = EnumTypeUtil.getEnumType(CreditProcessType.class, adminInstance.getCreditProcessType());

            // The process type string selects the branch: ADD deposits, and every other value
            // takes the subtract path.
            if (processType.equals(CreditProcessType.ADD)) {
                CreditOperationRequest request = new CreditOperationRequest(credit.getAccountNumber(),
                        EnumTypeUtil.getEnumType(CreditAddType.class, adminInstance.getCause()),
                        adminInstance.getAmount(),
                        credit.getCurrency());
                
                // The customer is copied onto the request only when the credit has one; otherwise
                // this code does not set it.
                if(credit.getCustomer() != null) {
                    request.setCustomer(credit.getCustomer());
                }
                
                creditTransactionService.deposit(request);
            } else {
                // Rejects a withdrawal larger than the balance before subtract is called. For
                // example, a balance of 100 and a requested 150 give a shortfall of 50, which is
                // put in the message, while an amount equal to the balance passes.
                if (credit.getAmount().lessThan(adminInstance.getAmount())) {
                    BigDecimal invalidAmount = adminInstance.getAmount().subtract(credit.getAmount().getAmount());
                    throw new ValidationException(persistencePackage.getEntity(), invalidAmount + " 이 부족합니다.");
                }

                CreditOperationRequest request =
                        new CreditOperationRequest(credit.getAccountNumber(),
                                EnumTypeUtil.getEnumType(CreditSubtractType.class, adminInstance.getCause()),
                                adminInstance.getAmount(),
                                credit.getCurrency());
                
                if(credit.getCustomer() != null) {
                    request.setCustomer(credit.getCustomer());
                }
                
                creditTransactionService.subtract(request);
            }

            // The returned record is rebuilt from the populated form instance; the handler itself
            // does not save adminInstance.
            Entity adminEntity = helper.getRecord(adminProperties, adminInstance, null, null);
            return adminEntity;
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException("Unable to add entity for " + entity.getType()[0], e);
        }
    }

}
