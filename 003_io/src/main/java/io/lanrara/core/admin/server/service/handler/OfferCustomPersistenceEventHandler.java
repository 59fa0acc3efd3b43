/*
 * Keeps stored offer info in step with admin edits, and can block changes to offers already in
 * use. These rules apply to requests carrying the ADMIN_CRITERIA_OFFER_ENTITY custom criteria. For
 * those, postAdd and postUpdate reload the offer by the entity's id and save an OfferInfo freshly
 * built from it. preUpdate and preRemove call validateUnusedOffer. That check runs only when the
 * usedOfferNotModifiable setting is on, and it throws a ValidationException if customers have used
 * the offer or a code generator exists for it. Every hook that returns answers NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.service.OfferCodeGeneratorService;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.offer.service.OfferAuditService;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OfferCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "blOfferService")
    protected OfferService offerService;
    @Resource(name = "blOfferAuditService")
    protected OfferAuditService offerAuditService;
    @Resource(name = "rcmOfferCodeGeneratorService")
    protected OfferCodeGeneratorService offerCodeGeneratorService;
    /**
     * Defaults to false when the property is absent, which makes validateUnusedOffer return at
     * once.
     */
    @Value("${platform.config.core.offer.user.offer.not.modifiable:false}")
    protected boolean usedOfferNotModifiable;

    private boolean canHandle(PersistencePackage persistencePackage) {
        // Matches only when this exact string is among the package's custom criteria values.
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_OFFER_ENTITY");
    }

    private PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) {
        if (canHandle(persistencePackage)) {
            // The id property of the entity passed to the post hook selects the offer.
            // Long.valueOf throws NumberFormatException on a non-numeric value.
            Property property = entity.getPMap().get("id");
            Offer offer = offerService.findOfferById(Long.valueOf(property.getValue()));
            // A new OfferInfo is built from the offer's current state on each handled add and
            // update, and is then handed to saveOfferInfo.
            OfferInfo offerInfo = new OfferInfoImpl().build(offer);
            offerService.saveOfferInfo(offerInfo);
        }
        // The entity passed in is returned as given, with status NOT_HANDLED.
        return new PersistenceManagerEventHandlerResponse()
            .withEntity(entity)
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // A ValidationException thrown here propagates out of preUpdate instead of returning a
            // response.
            validateUnusedOffer(persistencePackage);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            validateUnusedOffer(persistencePackage);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    private void validateUnusedOffer(PersistencePackage persistencePackage) throws ServiceException {
        if (!usedOfferNotModifiable) return;

        Entity entity = persistencePackage.getEntity();
        Property idProperty = entity.getPMap().get("id");
        Long id = Long.valueOf(idProperty.getValue());
        Offer offer = offerService.findOfferById(id);

        // A null customer is passed to countUsesByCustomer together with the offer id, and any
        // count above zero blocks the change.
        if (offerAuditService.countUsesByCustomer(null, offer.getId()) > 0)
            throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.offer.has.ordered");

        // Checked only after the usage count passes. An existing code generator blocks the change
        // even when no uses are recorded.
        OfferCodeGenerator offerCodeGenerator = offerCodeGeneratorService.findOfferCodeGeneratorByOfferId(offer.getId());
        if (offerCodeGenerator != null)
            throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.offer.has.used.generators");
    }

    @Override
    public int getOrder() {
        // Example: Integer.MAX_VALUE - 1000 is 2147482647, just below the largest int.
        return Integer.MAX_VALUE - 1000;
    }

}
