/*
 * Guards and follows up admin edits of offers when the request's custom criteria contain
 * ADMIN_CRITERIA_OFFER_ENTITY. Before an update or removal, validateUnusedOffer may reject the
 * change with a ValidationException if the offer has recorded uses, has an offer code generator,
 * or, for removal only, has assignable offers. Two configuration flags decide whether these checks
 * run. After an add or update, the offer is reloaded by id, and an OfferInfo built from it is
 * saved. Every hook answers NOT_HANDLED, so this handler only adds checks and side effects.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.OfferCodeGeneratorService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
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
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

/**
 * @see PersistenceManagerEventHandler
 */
@Component
public class OfferCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "blOfferAuditService")
    protected OfferAuditService offerAuditService;

    @Resource(name = "rcmOfferCodeGeneratorService")
    protected OfferCodeGeneratorService offerCodeGeneratorService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    /**
     * This flag defaults to false, so update checks stay off unless the property is set. Removal
     * checks default to on through the flag below.
     */
    @Value("${platform.config.core.offer.user.offer.not.modifiable:false}")
    protected boolean usedOfferNotModifiable;

    @Value("${platform.config.core.offer.user.offer.not.removable:true}")
    protected boolean usedOfferNotRemovable;

    /**
     * 본 핸들러의 처리 여부 검증.
     * 비지니스 액션과 관련된 커스텀 CustomCriteria 값으로 체크하도록 개발한다.
     *
     * @param persistencePackage
     * @return
     */
    private boolean canHandle(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_OFFER_ENTITY");
    }

    /**
     * AddOrUpdate 후처리
     *
     * @param persistenceManager
     * @param entity
     * @param persistencePackage
     * @return
     */
    private PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) {
        // This runs after the save. Long.valueOf needs the id property to hold a decimal number
        // and throws NumberFormatException otherwise.
        if (canHandle(persistencePackage)) {
            Property property = entity.getPMap().get("id");
            Offer offer = offerService.findOfferById(Long.valueOf(property.getValue()));
            // The OfferInfo is built from the offer as offerService loads it, not from the
            // submitted property map.
            OfferInfo offerInfo = new OfferInfoImpl().build(offer);
            offerService.saveOfferInfo(offerInfo);
        }
        // NOT_HANDLED is returned whether or not the criteria matched, and the entity is passed
        // back as given.
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Passing false selects the update rules: the usage and generator checks run only if
            // usedOfferNotModifiable is true, and assignable offers are never checked.
            validateUnusedOffer(persistencePackage, false);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(
                        PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Passing true selects the removal rules, which are governed by usedOfferNotRemovable
            // and add the assignable offer check.
            validateUnusedOffer(persistencePackage, true);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(
                        PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 사용된 Offer 수정, 삭제 검증 로직 처리.
     *
     * @param persistencePackage
     * @param removeOperation
     */
    private void validateUnusedOffer(PersistencePackage persistencePackage, boolean removeOperation) throws ServiceException {
        // Each operation reads its own flag, and when that flag is off the method returns before
        // loading the offer. With the defaults, updates are unchecked (false) while removals go
        // through all three checks (true).
        if (removeOperation) {
            if (!usedOfferNotRemovable) {
                return;
            }
        } else {
            if (!usedOfferNotModifiable) {
                return;
            }
        }

        Entity entity = persistencePackage.getEntity();
        Property idProperty = entity.getPMap().get("id");
        Long id = Long.valueOf(idProperty.getValue());

        Offer offer = offerService.findOfferById(id);

        // 이전에 주문된 건이 있는지 확인(할인 사용한 주문건이 있는지 확인)
        validateOfferIsUsed(persistencePackage, offer);

        // 이전에 오퍼코드가 생성된 오퍼인지 확인
        validateOfferUsingOfferCode(persistencePackage, offer);

        // 해당 오퍼로 배정된 오퍼가 있는지 확인
        if (removeOperation) {
            // On removal, the lookup is by offer id only. Any non-empty list blocks the removal,
            // while a null or empty list lets it continue.
            List<AssignableOffer> assignableOffers = assignableOfferService.getAssignableOffersByOfferId(id);
            if (CollectionUtils.isNotEmpty(assignableOffers)) {
                throw new ValidationException(persistencePackage.getEntity(),
                        "admin.message.error.offer.has.used.assignable.offers");
            }
        }
    }

    /**
     * 오퍼와 연관된 오퍼코드 생성정보가 있는지 검사
     * → 있으면 수정/삭제 불가
     *
     * @param persistencePackage
     * @param offer
     * @throws ValidationException
     */
    private void validateOfferUsingOfferCode(PersistencePackage persistencePackage, Offer offer) throws ValidationException {
        // A single generator found for the offer is enough to block the change; null means no
        // generator exists.
        OfferCodeGenerator offerCodeGenerator = offerCodeGeneratorService.findOfferCodeGeneratorByOfferId(offer.getId());
        if (offerCodeGenerator != null) {
            throw new ValidationException(persistencePackage.getEntity(),
                    "admin.message.error.offer.has.used.generators");
        }
    }

    /**
     * 해당 오퍼를 적용한 주문의 건수 검사.
     * → 해당 오퍼를 사용한 주문건이 1건 이상 있다면 수정/삭제 불가
     *
     * @param persistencePackage
     * @param offer
     * @throws ValidationException
     */
    private void validateOfferIsUsed(PersistencePackage persistencePackage, Offer offer) throws ValidationException {
        // The call passes null as the customer argument together with the offer id, and any count
        // above zero rejects the change.
        if (offerAuditService.countUsesByCustomer(null, offer.getId()) > 0) {
            throw new ValidationException(persistencePackage.getEntity(),
                    "admin.message.error.offer.has.ordered");
        }
    }

    /**
     * 호출 순서 지정
     *
     * @return
     */
    @Override
    public int getOrder() {
        // This evaluates to Integer.MAX_VALUE - 1000, which is 2147482647. Under Spring's Ordered,
        // smaller values sort first, so this handler comes ahead of any handler left at
        // LOWEST_PRECEDENCE.
        return Ordered.LOWEST_PRECEDENCE - 1000;
    }
}
