/*
 * Deletes a rule-side row after an admin update. postUpdate looks in the request context's
 * additional properties for an object stored under "deletedSimpleRule" and scans that object's
 * fields for ManyToOne annotations. For each such field whose target entity differs from the first
 * type of the updated entity and whose value is set, it runs a JPQL bulk delete of the object's
 * class by the object's id. The method has a single return, so it always answers NOT_HANDLED with
 * the entity, and its order value is the lowest an int can hold.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ExceptionUtil;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import javax.annotation.Resource;
import javax.persistence.ManyToOne;
import javax.persistence.Query;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.FieldNotAvailableException;
import org.springframework.stereotype.Component;

@Component
public class RuleConditionCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Used only to build and run the bulk delete query below.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blDynamicEntityDao")
    protected DynamicEntityDao dynamicEntityDao;

    // After an update, removes the simple rule that was stored in the request context as deleted
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();

        // Without the "deletedSimpleRule" entry the method only returns; when present, the stored
        // value must be Serializable or the cast throws.
        if(context.getAdditionalProperties().containsKey("deletedSimpleRule")) {
            Serializable obj = (Serializable) context.getAdditionalProperties().get("deletedSimpleRule");

            for (Field field : dynamicEntityDao.getAllFields(obj.getClass())) {
                if (!ArrayUtils.isEmpty(field.getAnnotations())) {
                    for (Annotation anno : field.getAnnotations()) {
                        // Check Many-To-One Relation Annotation
                        if(anno.annotationType().equals(ManyToOne.class)) {

                            // Extract target entity class string
                            String values = String.valueOf(anno.toString());
                            // The target entity is read from the annotation's toString text. For
                            // text "...(targetEntity=X, fetch=LAZY)" the split on "targetEntity="
                            // keeps "X, fetch=LAZY)", and the comma split below leaves "X"; with
                            // no comma after it, the rest of the text is kept whole.
                            if (StringUtils.contains(values, "targetEntity")) {
                                values = StringUtils.splitByWholeSeparator(values, "targetEntity=")[1];
                                if (StringUtils.contains(values, ",")) {
                                    values = StringUtils.split(values, ",")[0];
                                }
                                // Only relations that point away from the updated entity's own
                                // type count; getType()[0] is compared with the parsed text
                                // exactly as it stands.
                                if (!persistencePackage.getEntity().getType()[0].equals(values)) {
                                    try {
                                        if(dynamicEntityDao.getFieldManager()
                                                .getFieldValue(obj, field.getName()) != null) {

                                            Serializable ob = (Serializable) dynamicEntityDao.getFieldManager()
                                                    .getFieldValue(obj, field.getName());
                                            // The delete keys on the stored object's own id, not
                                            // on the related value; the id must be a Long, and a
                                            // ClassCastException is not among the exceptions
                                            // caught below.
                                            Long i = (Long) dynamicEntityDao.getFieldManager().getFieldValue(obj, "id");

                                            // The fully qualified class name is used as the JPQL
                                            // entity name, and the statement runs once for each
                                            // qualifying ManyToOne field found.
                                            String sql = "DELETE FROM " + obj.getClass().getName() + " WHERE id = :ID";
                                            Query query = em.createQuery(sql);
                                            query.setParameter("ID", i);
                                            query.executeUpdate();
                                        }

                                    } catch(IllegalAccessException | FieldNotAvailableException e) {
                                        // Reflection failures are printed, and the loop goes on
                                        // with the next annotation.
                                        ExceptionUtil.printStackTrace(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new PersistenceManagerEventHandlerResponse().withEntity(entity).withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the smallest possible order value, so no handler can sort ahead of
        // this one in ascending order.
        return Integer.MIN_VALUE;
    }
}
