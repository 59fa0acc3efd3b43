/*
 * Hashes secret fields before an admin add or update of a user or client-detail record is saved.
 * Both preAdd and preUpdate pass through preAddorUpdate, which uses canHandle to accept only
 * packages whose ceiling entity is one of those two classes. It then rebuilds the entity's
 * property array: a non-blank password or clientSecret has its value replaced by the result of
 * AuthUserService.getEncodedPassword, a blank one is left out, and every other property passes
 * through unchanged. Packages for any other entity get a NOT_HANDLED response and are not
 * modified.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.common.auth.domain.AuthClientDetail;
import io.lanrara.common.auth.domain.AuthUser;
import io.lanrara.common.auth.service.AuthUserService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthUserPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Supplies the one encoding used for both password and clientSecret values.
     */
    @Autowired
    protected AuthUserService authUserService;

    /**
     * Compares class-name strings exactly, so a package naming any other class, including an
     * implementing class, is not matched.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage
                .getCeilingEntityFullyQualifiedClassname()
                .equals(AuthUser.class.getName()) ||
                persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(AuthClientDetail.class.getName());
    }

    /**
     * Only the property is read; its value is overwritten in place, so the list built by the
     * caller already holds the encoded value.
     */
    private void encodePassword(PersistenceManager persistenceManager,
                               PersistencePackage persistencePackage,
                               Property property) {
        String rawPassword = property.getValue();
        if (StringUtils.isNotBlank(rawPassword)) {
            String password = authUserService.getEncodedPassword(rawPassword);
            property.setValue(password);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager,
                                                         PersistencePackage persistencePackage) throws ServiceException {
        return preAddorUpdate(persistenceManager, persistencePackage);
    }

    private PersistenceManagerEventHandlerResponse preAddorUpdate(PersistenceManager persistenceManager,
                                                                  PersistencePackage persistencePackage) {
        if (canHandle(persistencePackage)) {
            // Collects the properties to keep, because the entity's array is replaced wholesale
            // afterwards rather than edited.
            List<Property> props = new ArrayList<>();
            for (Property property : persistencePackage.getEntity().getProperties()) {
                if (property.getName().equals("clientSecret") ||
                        property.getName().equals("password")) {
                    // blank secrets are dropped so the stored value is kept unchanged
                    if (StringUtils.isNotBlank(property.getValue())) {
                        this.encodePassword(persistenceManager, persistencePackage, property);
                        props.add(property);
                    }
                } else {
                    props.add(property);
                }

            }
            // For properties [name='a', password='', clientSecret='s'], the new array is
            // [name='a', clientSecret=encoded('s')].
            persistencePackage.getEntity().setProperties(props.toArray(new Property[props.size()]));
            // No entity is attached to the response; the changes are carried by the package's
            // entity, which was edited in place.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Same filtering as preAdd, so adds and updates treat secrets the same way.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager,
                                                            PersistencePackage persistencePackage) throws ServiceException {
        return preAddorUpdate(persistenceManager, persistencePackage);
    }

}
