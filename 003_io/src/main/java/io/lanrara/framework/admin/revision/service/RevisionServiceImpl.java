/*
 * Snapshots admin edits into persisted revisions and later reapplies them for display. On write,
 * createRevision inspects the package for class metadata, merges in metadata for dynamically
 * constructed form fields, and copies the entity's properties, section crumbs, foreign keys and
 * operation types into revision domain objects built by RevisionDao. It saves only when at least
 * one property is dirty. On read, getRevisionPersistencePackage and setRevisionDynamicFormFields
 * overwrite current values with each stored original value and display value. Section identifiers
 * are normalised through getSectionClassName, whose results are shared across instances in a
 * static cache.
 */
package io.lanrara.framework.admin.revision.service;

import io.lanrara.common.util.BytecodeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.framework.admin.revision.dao.RevisionDao;
import io.lanrara.framework.admin.revision.domain.AdditionalForeignKey;
import io.lanrara.framework.admin.revision.domain.OperationTypes;
import io.lanrara.framework.admin.revision.domain.PersistencePerspective;
import io.lanrara.framework.admin.revision.domain.Revision;
import io.lanrara.framework.admin.revision.domain.dto.RevisionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.ForeignKey;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerFactory;
import org.dalnovan.openadmin.server.service.persistence.PersistenceResponse;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("rcmRevisionService")
public class RevisionServiceImpl implements RevisionService {

	private static final Logger log = LoggerFactory.getLogger(RevisionServiceImpl.class);

	protected final RevisionDao revisionDao;
	protected final AdminEntityService adminEntityService;
	protected final AdminSecurityService adminSecurityService;

	@Autowired
	public RevisionServiceImpl(RevisionDao revisionDao, AdminEntityService adminEntityService, AdminSecurityService adminSecurityService) {
		this.revisionDao = revisionDao;
		this.adminEntityService = adminEntityService;
		this.adminSecurityService = adminSecurityService;
	}

	/**
	 * Static and shared by all instances and threads. It maps a requested class name to the
	 * resolved section class name, and only successful resolutions are stored.
	 */
	private static final ConcurrentHashMap<String, String> CLASSNAME_CACHE = new ConcurrentHashMap<String, String>(1000);

	@Override
	public Revision findRevisionById(Long id) {
		return revisionDao.findRevisionById(id);
	}

	@Override
	public Revision findLatestRevision(String sectionIdentifier, String id) {
		// Revisions are stored under the resolved section class name, so lookups must normalise
		// the identifier the same way setSectionCrumbs does.
		String sectionClassName = getSectionClassName(sectionIdentifier);
		return revisionDao.findLatestRevision(sectionClassName, id);
	}

	@Override
	public Revision create() {
		return revisionDao.create(Revision.class);
	}

	@Override
	public void createRevisionByPersistencePackage(PersistencePackage persistencePackage) throws ClassNotFoundException {
		// A ServiceException is printed and swallowed, so callers see no failure and no revision
		// is written. ClassNotFoundException still propagates.
		try {
			createRevision(persistencePackage, "NA");
		} catch (ServiceException e) {
			ExceptionUtil.printStackTrace(e);
		}
	}

	private void createRevision(PersistencePackage persistencePackage, String secondaryType) throws ServiceException, ClassNotFoundException {
		Entity persistencePackageEntity = persistencePackage.getEntity();
		// Inspection supplies class metadata whose properties give friendly names to the copied
		// properties.
		PersistenceResponse persistenceResponse = PersistenceManagerFactory.getPersistenceManager().inspect(persistencePackage);
		ClassMetadata cmd = persistenceResponse.getDynamicResultSet().getClassMetaData();

		// Must run before the metadata map is built, so that dynamic-form properties also get
		// friendly names.
		addDynamicFieldInfoToClassMetadata(persistencePackage, persistencePackageEntity, cmd);

		Map<String, FieldMetadata> fieldMetadata = getFieldMetadataFromClassMetadata(cmd);

		Revision revision = create();

		revision.setCeilingEntityFullyQualifiedClassname(persistencePackage.getCeilingEntityFullyQualifiedClassname());
		// A null secondary type becomes "NA".
		revision.setSecondaryType(StringUtils.defaultString(secondaryType, "NA"));
		// Array criteria are stored as one comma-joined string, e.g. {"a","b"} becomes "a,b".
		revision.setCustomCriteria(StringUtils.join(persistencePackage.getCustomCriteria(), ','));
		revision.setRequestingEntityName(persistencePackage.getRequestingEntityName());
		revision.setSectionEntityField(persistencePackage.getSectionEntityField());

		setSectionCrumbs(persistencePackage, revision);

		io.lanrara.framework.admin.revision.domain.Entity entity = revisionDao.create(io.lanrara.framework.admin.revision.domain.Entity.class);
		entity.setType(StringUtils.join(persistencePackageEntity.getType(), ','));

		boolean everDirty = false;

		for (Property prop : persistencePackageEntity.getProperties()) {
			FieldMetadata metadata = fieldMetadata.get(prop.getName());
			// Copies every property, dirty or not, so that a saved revision keeps the whole record
			// as context. everDirty records whether any property changed.
			boolean dirty = isDirty(prop.getIsDirty(), persistencePackage, prop);

			if (dirty) {
				everDirty = true;
			}

			io.lanrara.framework.admin.revision.domain.Property property = createProperty(entity, prop, metadata, dirty);
			entity.getProperties().add(property);
		}

		// Nothing changed: drop the properties so that no revision is saved
		if (!everDirty) {
			entity.getProperties().clear();
		}

		revision.setEntity(entity);

		PersistencePerspective persistencePerspective = createPersistencePerspective(persistencePackage);

		revision.setPersistencePerspective(persistencePerspective);

		// The only save point: when no property was dirty the list was cleared above, so nothing
		// is persisted.
		if (CollectionUtils.isNotEmpty(revision.getEntity().getProperties())) {
			revisionDao.save(revision);
		}
	}

	/**
	 * Builds one stored property linked back to its parent entity. The friendly name stays unset
	 * when no metadata exists under that property name.
	 */
	private io.lanrara.framework.admin.revision.domain.Property createProperty(io.lanrara.framework.admin.revision.domain.Entity entity, Property prop, FieldMetadata metadata, boolean dirty) {
		io.lanrara.framework.admin.revision.domain.Property property = revisionDao.create(io.lanrara.framework.admin.revision.domain.Property.class);
		property.setDisplayValue(prop.getDisplayValue());
		property.setEntity(entity);
		property.setName(prop.getName());
		property.setValue(prop.getValue());
		property.setOriginalValue(prop.getOriginalValue());
		// Falls back to the raw original value when there is no original display value, e.g. null
		// display and original "5" gives "5".
		property.setOriginalDisplayValue(StringUtils.defaultString(prop.getOriginalDisplayValue(), prop.getOriginalValue()));
		property.setDirty(dirty);
		if (metadata != null) {
			property.setFriendlyName(metadata.getFriendlyName());
		}

		return property;
	}

	/**
	 * Copies the package's persistence perspective into revision domain objects. Each additional
	 * foreign key is linked back to the new perspective, and the field lists are stored
	 * comma-joined.
	 */
	private PersistencePerspective createPersistencePerspective(PersistencePackage persistencePackage) {
		PersistencePerspective persistencePerspective = revisionDao.create(PersistencePerspective.class);

		org.dalnovan.openadmin.dto.PersistencePerspective perspective = persistencePackage.getPersistencePerspective();

		for (ForeignKey fk : perspective.getAdditionalForeignKeys()) {
			AdditionalForeignKey additionalForeignKey = revisionDao.create(AdditionalForeignKey.class);
			additionalForeignKey.setCurrentValue(fk.getCurrentValue());
			additionalForeignKey.setDataSourceName(fk.getDataSourceName());
			additionalForeignKey.setDisplayValueProperty(fk.getDisplayValueProperty());
			additionalForeignKey.setForeignKeyClass(fk.getForeignKeyClass());
			additionalForeignKey.setManyToField(fk.getManyToField());
			additionalForeignKey.setOriginatingField(fk.getOriginatingField());
			additionalForeignKey.setForeignKeyRestrictionType(fk.getRestrictionType());
			additionalForeignKey.setPersistencePerspective(persistencePerspective);
			persistencePerspective.getAdditionalForeignKeys().add(additionalForeignKey);
		}

		persistencePerspective.setAdditionalNonPersistentProperties(StringUtils.join(perspective.getAdditionalNonPersistentProperties(), ','));
		persistencePerspective.setExcludeFields(StringUtils.join(perspective.getExcludeFields(), ','));
		persistencePerspective.setIncludeFields(StringUtils.join(perspective.getIncludeFields(), ','));
		persistencePerspective.setPopulateToOneFields(perspective.getPopulateToOneFields());

		OperationTypes types = createOperationTypes(perspective);
		persistencePerspective.setOperationTypes(types);

		return persistencePerspective;
	}

	/**
	 * Copies the five operation types (add, fetch, inspect, remove, update) from the package's
	 * perspective.
	 */
	private OperationTypes createOperationTypes(org.dalnovan.openadmin.dto.PersistencePerspective pp) {
		OperationTypes types = revisionDao.create(OperationTypes.class);
		types.setAddType(pp.getOperationTypes().getAddType());
		types.setFetchType(pp.getOperationTypes().getFetchType());
		types.setInspectType(pp.getOperationTypes().getInspectType());
		types.setRemoveType(pp.getOperationTypes().getRemoveType());
		types.setUpdateType(pp.getOperationTypes().getUpdateType());

		return types;
	}

	/**
	 * Does nothing for a null or empty crumb array. Each crumb's identifier is normalised to the
	 * section class name so it matches the form used in lookups.
	 */
	private void setSectionCrumbs(PersistencePackage persistencePackage, Revision revision) {
		if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
			for (SectionCrumb dtoCrumb : persistencePackage.getSectionCrumbs()) {
				io.lanrara.framework.admin.revision.domain.SectionCrumb sc = revisionDao.create(io.lanrara.framework.admin.revision.domain.SectionCrumb.class);
				sc.setSectionIdentifier(getSectionClassName(dtoCrumb.getSectionIdentifier()));
				sc.setSectionId(dtoCrumb.getSectionId());
				sc.setRevision(revision);
				revision.getSectionCrumbs().add(sc);
			}
		}
	}

	/**
	 * Later entries win on duplicate names, so dynamic-form metadata appended after the base
	 * properties replaces base metadata with the same name.
	 */
	private Map<String, FieldMetadata> getFieldMetadataFromClassMetadata(ClassMetadata cmd) {
		Map<String, FieldMetadata> fieldMetadata = new HashMap<String, FieldMetadata>();
		for (Property prop : cmd.getProperties()) {
			fieldMetadata.put(prop.getName(), prop.getMetadata());
		}
		return fieldMetadata;
	}

	/**
	 * Expects the entity to carry an "id" property, whose value is passed with the "constructForm"
	 * criterion to inspect the dynamic form. Returned properties are appended to cmd in place.
	 */
	private void addDynamicFieldInfoToClassMetadata(PersistencePackage persistencePackage, Entity persistencePackageEntity, ClassMetadata cmd) throws ServiceException {
		boolean hasDynamicField = inspectHasDynamicField(persistencePackage);

		if (hasDynamicField) {
			PersistencePackageRequest ppr = PersistencePackageRequest
					.standard()
					.withCeilingEntityClassname(persistencePackage.getCeilingEntityFullyQualifiedClassname())
					.withCustomCriteria(new String[]{"constructForm", persistencePackageEntity.getPMap().get("id").getValue()})
					;

			PersistenceResponse response = adminEntityService.inspect(ppr);

			// With no class metadata in the response, cmd is left unchanged.
			if (response.getDynamicResultSet().getClassMetaData() != null) {
				cmd.setProperties(ArrayUtils.addAll(cmd.getProperties(), response.getDynamicResultSet().getClassMetaData().getProperties()));
			}
		}
	}

	/**
	 * True as soon as any sub-package carries a "constructForm" criterion. An empty or null
	 * sub-package map gives false.
	 */
	private boolean inspectHasDynamicField(PersistencePackage persistencePackage) {
		boolean hasDynamicField = false;

		Map<String, PersistencePackage> subPackages = persistencePackage.getSubPackages();

		if (MapUtils.isNotEmpty(subPackages)) {
			for (Iterator<Map.Entry<String, PersistencePackage>> iter = subPackages.entrySet().iterator(); iter.hasNext();) {
				PersistencePackage pkg = iter.next().getValue();
				// containsCriteria returns a position, so any value from 0 up means the criterion
				// is present.
				if (pkg.containsCriteria("constructForm") > -1) {
					hasDynamicField = true;
					break;
				}
			}
		}

		return hasDynamicField;
	}

	/**
	 * Returns the property's own dirty flag when it is set. Otherwise the result can only become
	 * true when the perspective has a MAPSTRUCTURE item and the array search on the property name
	 * returns a non-negative index.
	 */
	private boolean isDirty(Boolean dirty, PersistencePackage persistencePackage, Property p) {
		if (!dirty) {
			dirty = (persistencePackage.getPersistencePerspective().getPersistencePerspectiveItems().containsKey(PersistencePerspectiveItemType.MAPSTRUCTURE)
					&& (Arrays.binarySearch(new String[]{"key", "priorKey", "symbolicId", "ceilingEntityFullyQualifiedClassname"}, p.getName())) >= 0);
		}
		return dirty;
	}

	@Override
	public List<Revision> getRevisions(String sectionIdentifier, String idValue) {
		String sectionClassName = getSectionClassName(sectionIdentifier);
		// A null result from NumberUtil.getLong makes the method return null instead of querying.
		Long id = NumberUtil.getLong(idValue, null);
		if (id != null) {
			return revisionDao.getRevisions(sectionClassName, id);
		} else {
			return null;
		}
	}

	@Override
	public List<RevisionDTO> getRevisionDTOList(String sectionIdentifier, String id) {
		List<Revision> revisions = getRevisions(sectionIdentifier, id);
		List<RevisionDTO> dtoList = new ArrayList<RevisionDTO>();
		// emptyIfNull turns the null result for an unusable id into an empty DTO list.
		for (Revision revision : CollectionUtils.emptyIfNull(revisions)) {
			Long adminUserId = revision.getCreatedBy();
			AdminUser adminUser = adminSecurityService.readAdminUserById(adminUserId);
			// Revisions whose creator cannot be read as an AdminUser are left out of the list.
			if (adminUser != null) {
				dtoList.add(new RevisionDTO(revision.getId(), revision.getCreatedAt(), adminUserId, adminUser.getName()));
			}
		}
		return dtoList;
	}

	@Override
	public String getTargetRevisionEntityId(SectionCrumb[] scs) {
		// Returns the section id of the first crumb whose original or current identifier is
		// "REVISION_ID". Returns null when the array is null, empty or has no such crumb.
		if (ArrayUtils.isNotEmpty(scs)) {
			for (SectionCrumb sc : scs) {

				if (StringUtils.equals(sc.getOriginalSectionIdentifier(), "REVISION_ID")
						|| StringUtils.equals(sc.getSectionIdentifier(), "REVISION_ID")) {
					return sc.getSectionId();
				}
			}
		}
		return null;
	}

	@Override
	public DynamicResultSet getRevisionPersistencePackage(PersistenceManager persistenceManager, DynamicResultSet resultSet,
			PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {

		// Works only on the first record of a non-empty result and returns the same result set,
		// changed in place.
		if (resultSet.getTotalRecords() > 0) {

			String ceilingEntityClass = persistencePackage.getCeilingEntityFullyQualifiedClassname();
			String targetRevisionEntityId = getTargetRevisionEntityId(persistencePackage.getSectionCrumbs());

			if (StringUtils.isNotBlank(ceilingEntityClass) && StringUtils.isNotBlank(targetRevisionEntityId)) {

				// Long.valueOf throws NumberFormatException when the crumb's id is not numeric.
				Revision revision = findRevisionById(Long.valueOf(targetRevisionEntityId));
				if (revision != null && CollectionUtils.isNotEmpty(revision.getEntity().getProperties())) {

					List<io.lanrara.framework.admin.revision.domain.Property> props = revision.getEntity().getProperties();
					// Dynamic-form properties are appended before the loop so that their values
					// can be swapped for originals too.
					setDynamicFieldInfo(resultSet, persistencePackage);

					// Show the values as they were before the revision
					for (io.lanrara.framework.admin.revision.domain.Property p : props) {

						if (p.getName() != null) {

							Property property = resultSet.getRecords()[0].findProperty(p.getName());
							// "id" is skipped so the record keeps pointing at the live entity.
							// Stored names with no matching record property are ignored.
							if (property != null && !p.getName().equals("id")) {
								property.setValue(p.getOriginalValue());
								property.setDisplayValue(p.getOriginalDisplayValue());
							}
						}
					}
				}
			}
		}

		return resultSet;
	}

	@Override
	@Cacheable(value = "blRevisionElements", key = "#securityCeilingEntityFullyQualifiedClassname")
	public boolean isRevisionable(String securityCeilingEntityFullyQualifiedClassname) {
		// The answer is cached per class name by the "blRevisionElements" cache. It depends on
		// whether the resolved section class implements AdminMainEntity, as tested by
		// BytecodeUtil.isImplements.
		String sectionClassName = getSectionClassName(securityCeilingEntityFullyQualifiedClassname);
		return BytecodeUtil.isImplements(sectionClassName, AdminMainEntity.class);
	}

	/**
	 * Appends the properties of the first record fetched for the "constructForm" criterion onto
	 * the first result record. It runs only when the package's criteria map has that key, and it
	 * expects the record to have an "id" property.
	 */
	private void setDynamicFieldInfo(DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {

		Entity entity = resultSet.getRecords()[0];
		if (persistencePackage.getCustomCriteriaMap() != null && persistencePackage.getCustomCriteriaMap().containsKey("constructForm")) {

			PersistencePackageRequest ppr = PersistencePackageRequest
					.standard()
					.withCustomCriteria(new String[]{"constructForm",entity.getPMap().get("id").getValue()})
					;

			PersistenceResponse response = adminEntityService.getRecords(ppr);
			if (response.getDynamicResultSet().getTotalRecords() > 0) {
				Entity propertyEntity = response.getDynamicResultSet().getRecords()[0];
				if (propertyEntity != null) {
					entity.setProperties(ArrayUtils.addAll(entity.getProperties(), propertyEntity.getProperties()));
				}
			}
		}
	}

	/**
	 * Resolves a class name to element 0 of the persistence manager's getUpDownInheritance array.
	 * Blank input, or a name that Class.forName cannot load, is returned unchanged. Failures are
	 * only logged and not cached, so they are retried on each call.
	 */
	protected String getSectionClassName(String ceilingEntityClassName) {
		if (StringUtils.isNotBlank(ceilingEntityClassName)) {

			// containsKey followed by get is not atomic, but entries are only ever added, so a key
			// that is found stays present.
			if (CLASSNAME_CACHE.containsKey(ceilingEntityClassName)) {
				return CLASSNAME_CACHE.get(ceilingEntityClassName);
			} else {
				try {
					Class<?> sectionClass = Class.forName(ceilingEntityClassName);
					sectionClass = PersistenceManagerFactory.getPersistenceManager().getUpDownInheritance(sectionClass)[0];
					CLASSNAME_CACHE.put(ceilingEntityClassName, sectionClass.getName());
					return sectionClass.getName();
				} catch (ClassNotFoundException e) {
					log.warn(ceilingEntityClassName + "is not Section Ceiling Entity Class.");
				}
			}
		}
		return ceilingEntityClassName;
	}

	@Override
	public EntityForm setRevisionDynamicFormFields(EntityForm ef) {
		// Forms without the REVISION_HISTORY_FIELDS attribute are returned untouched.
		if (ef.getAttributes().containsKey(REVISION_HISTORY_FIELDS)) {

			Set<String> dynamicForms = new HashSet<String>();
			for (String fieldName : ef.getFields().keySet()) {
				if (StringUtils.contains(fieldName, "|")) {
					// A field name such as "attrs|color" yields the dynamic form prefix "attrs".
					// split drops empty tokens, so "|color" would yield "color".
					dynamicForms.add(StringUtils.split(fieldName, "|")[0]);
				}
			}

			if (CollectionUtils.isNotEmpty(dynamicForms)) {

				Map<String, Field> fields = ef.getFields();

				for (String dynamicFormName : dynamicForms) {

					// The attribute is cast without a check and must hold a List of Property. It
					// is read again for each dynamic form name.
					List<Property> revisionProps = (List<Property>) ef.getAttributes().get(REVISION_HISTORY_FIELDS);

					for (Property prop : revisionProps) {
						// Rebuilds the form's key, e.g. prefix "attrs" with property "color" gives
						// "attrs|color". Properties with no matching field are skipped.
						String fieldName = dynamicFormName + "|" + prop.getName();
						if (fields.containsKey(fieldName)) {
							Field field = fields.get(fieldName);
							// The field takes the dirty flag and the pre-revision values, so the
							// form shows what the value was before that revision.
							field.setDirty(prop.getIsDirty());
							field.setDisplayValue(prop.getOriginalDisplayValue());
							field.setValue(prop.getOriginalValue());
						}
					}
				}
			}
		}
		return ef;
	}
}
