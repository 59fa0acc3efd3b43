/*
 * Blocks removal of an entity while rows of other entity classes still point at it. Before
 * removal, it reads the registered-entity metadata for the entity's class. For each
 * restrict-on-delete rule it counts the rows of the rule's class whose rule property equals the
 * entity's id. The first nonzero count aborts the removal with a validation error; otherwise
 * removal goes on through the parent handler.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.jpa.config.transformer.dto.RegisterEntityBeanDTO;
import io.lanrara.common.jpa.config.transformer.dto.RestrictOnDeleteDTO;
import io.lanrara.common.jpa.query.dto.QueryConditionDTO;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class CheckRestrictOnDeleteCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;	

	@Override
	public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
		String entityClassName = persistencePackage.getCeilingEntityFullyQualifiedClassname();
		RegisterEntityBeanDTO bean = PlatformSessionFactoryBuilderFactory.getRegisterEntityBean(entityClassName);
		if (bean != null && CollectionUtils.isNotEmpty(bean.getRestrictOnDeletes())) {
			for (RestrictOnDeleteDTO restrict : bean.getRestrictOnDeletes()) {
				String propertyName = restrict.getProperty();
				// The id is read from the entity's "id" property for each rule and must be
				// numeric, or Long.valueOf throws.
				Long id = Long.valueOf(persistencePackage.getEntity().findProperty("id").getValue());
				Class entityClass = restrict.getEntityClass();
				List<QueryConditionDTO> conditions = new ArrayList<>();
				// With rule property "category" and id 42, this counts the rows of entityClass
				// whose category equals 42.
				conditions.add(new QueryConditionDTO(QueryConditionType.EQUAL, propertyName, CollectionUtil.list(id)));
				int count = em.getTotalCount(entityClass, conditions);
				if (count > 0) {
					// Throwing here stops the removal at the first referencing rule, so later
					// rules are not counted.
					throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.cannot.remove.using.entity");
				}
			}
		}
		return super.preRemove(persistenceManager, persistencePackage);
	}
	
	@Override
	public int getOrder() {
		// Returns the lowest possible int as this handler's order value.
		return Integer.MIN_VALUE;
	}
	

}
