/*
 * Encodes passwords for AuthUser and client secrets for AuthClientDetail when they are saved
 * through the admin persistence layer. Before an add or update, preAddorUpdate drops a password or
 * clientSecret property whose value is blank and keeps every other property. After the add or
 * update, postAddOrUpdate calls encodePassword, which encodes the submitted secret with
 * AuthUserService, reloads the stored instance by id, and writes the encoded value back with merge
 * and flush. Other entity types get a NOT_HANDLED response from every hook.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.common.auth.domain.AuthClientDetail;
import io.lanrara.common.auth.domain.AuthUser;
import io.lanrara.common.auth.service.AuthUserService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthUserPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected AuthUserService authUserService;

    /**
     * Exact string match of the ceiling entity class name against the two auth classes.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(AuthUser.class.getName()) || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(AuthClientDetail.class.getName());
    }

    private void encodePassword(PersistenceManager persistenceManager, PersistencePackage persistencePackage, Entity entity) throws  ClassNotFoundException{
        // clientSecret is checked first, so an entity carrying both properties has its
        // clientSecret encoded and its password left as it is.
        if (entity.getPMap().containsKey("clientSecret") || entity.getPMap().containsKey("password")) {
            Property p = entity.getPMap().get("clientSecret");

            //user의 경우
            if (p == null) {
                p = entity.getPMap().get("password");
            }

            String rawPassword = p.getValue();
            // For a blank secret the stored instance is neither loaded nor changed.
            if (StringUtils.isNotBlank(rawPassword)) {
                String password = authUserService.getEncodedPassword(rawPassword);
                // Reloads the persisted object from the entity's first type name and its id
                // property, so the encoded value lands on the stored instance rather than on the
                // admin DTO.
                Serializable instance = persistenceManager.getDynamicEntityDao().retrieve(Class.forName(entity.getType()[0]), Long.valueOf(entity.findProperty("id").getValue()));
                // The cast follows the property name: a clientSecret property assumes an
                // AuthClientDetail instance, and a password property assumes an AuthUser.
                if (p.getName().equals("clientSecret")) {
                    ((AuthClientDetail) instance).setClientSecret(password);
                } else {
                    ((AuthUser) instance).setPassword(password);
                }
                persistenceManager.getDynamicEntityDao().merge(instance);
                // Flushing pushes the encoded value to the database now rather than at the end of
                // the transaction.
                persistenceManager.getDynamicEntityDao().flush();
            }
        }
    }

    protected PersistenceManagerEventHandlerResponse postAddOrUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {

        if (canHandle(persistencePackage)) {
            try {
                // A ClassNotFoundException from Class.forName is printed and swallowed, and the
                // response is still HANDLED.
                encodePassword(persistenceManager, persistencePackage, entity);
            } catch (ClassNotFoundException cfe) {
                cfe.printStackTrace();
            }


            return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return postAddOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return postAddOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        // properties 를 변경.
        return preAddorUpdate(persistenceManager, persistencePackage);
    }
    
    /**
     * Rebuilds the property array without blank password or clientSecret entries, so a save with
     * an empty secret field carries no value for it; every other property, blank or not, is kept
     * in its original order.
     */
    private PersistenceManagerEventHandlerResponse preAddorUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage){
        if (canHandle(persistencePackage)) {
            List<Property> props = new ArrayList<Property>();
            for (Property p : persistencePackage.getEntity().getProperties()) {
                if (!p.getName().equals("clientSecret") && !p.getName().equals("password")) {
                    props.add(p);
                }
                else{
                    if(StringUtils.isNotBlank(p.getValue()))
                        props.add(p);
                }
            }
            persistencePackage.getEntity().setProperties(props.toArray(new Property[props.size()]));

            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        return preAddorUpdate(persistenceManager, persistencePackage);
    }
}
