/*
 * Keeps checkbox-list adorned-target collections in step with a submitted admin form.
 * preUpdateEntityProcess must run before postUpdateEntityProcess, because it moves fields carrying
 * the CHECKBOX_LIST_ prefix out of the ordinary field map into the form's checkable list map,
 * which the post-update hook reads. After the update, each mapped field's comma-separated ids are
 * compared with the link rows stored for the entity; rows no longer checked are deleted and rows
 * for newly checked ids are created.
 */
package io.lanrara.openadmin.web.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePerspective;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@RegisterExtensionHandler(manager = "blAdminAbstractControllerExtensionManager", priority = 200)
public class CheckableFieldAdminControllerExtensionHandler implements AdminAbstractControllerExtensionHandler {

  @Resource(name = "platformEntityManager")
  protected PlatformEntityManager em;

  @Resource(name = "rcmTransactionManager")
  protected JpaTransactionManager transactionManager;

  @Resource(name = "blAdminEntityService")
  protected AdminEntityService service;

  @Override
  public ExtensionResultStatusType postUpdateEntityProcess(
      ClassMetadata cmd,
      Entity entity,
      EntityForm entityForm,
      String[] sectionCustomCriteria,
      List<SectionCrumb> sectionCrumbs) {
    if (!MapUtils.isNotEmpty(entityForm.getCheckableListFields())) {
      return ExtensionResultStatusType.NOT_HANDLED;
    }

    for (Field field : entityForm.getCheckableListFields().values()) {
      String originFieldValue = field.getValue();
      Property property = cmd.getPMap().get(field.getName());
      AdornedTargetCollectionMetadata amd = (AdornedTargetCollectionMetadata) property.getMetadata();
      // Only included, mutable collections are synced, the same test the pre-update hook applies
      // together with the checkable flag.
      if (!BooleanUtils.toBoolean(amd.getExcluded())
          && BooleanUtils.toBoolean(amd.isMutable())) {
        // The form id must parse as a long; every link row deleted or created here points at this
        // owning id.
        Long id = Long.valueOf(entityForm.getId());
        // Save ADORNED TARGET List
        PersistencePerspective perspective = amd.getPersistencePerspective();
        if (perspective != null && perspective.getPersistencePerspectiveItems()
            .containsKey(PersistencePerspectiveItemType.ADORNEDTARGETLIST)) {
          AdornedTargetList adornedTargetList = (AdornedTargetList) perspective.getPersistencePerspectiveItems()
              .get(PersistencePerspectiveItemType.ADORNEDTARGETLIST);
          // A null value means no box is checked, so every link row of this entity is deleted
          // without reading the stored ids first.
          if (originFieldValue == null) {
            removeOldTargetEntities(id, adornedTargetList, null);
            continue;
          }
          // A ClassNotFoundException from loading the link class is printed and the loop moves on
          // to the next field; other exceptions, such as a NumberFormatException from a
          // non-numeric id, propagate.
          try {

            // new checked list
            List<Long> newCheckedList = Arrays
                .stream(StringUtils.split(field.getValue(), ","))
                .map((Long::valueOf)).collect(Collectors.toList());

            // previous checked list
            List<Long> previousCheckedList = getAdornedTargetEntityIds(id, adornedTargetList);

            // Example: stored ids [1,2,3] and submitted "2,3,4" give removal [1] and addition [4];
            // an empty submitted string splits into no ids, so every stored id lands in the
            // removal list.
            List<Long> removalCheckedList = new ArrayList<>(CollectionUtils.subtract(previousCheckedList, newCheckedList));

            // newChecked List
            List<Long> addCheckedList = new ArrayList<>(CollectionUtils.subtract(newCheckedList, previousCheckedList));

            if (!CollectionUtils.isEmpty(removalCheckedList)) {
              removeOldTargetEntities(id, adornedTargetList, removalCheckedList);
            }

            if (!CollectionUtils.isEmpty(addCheckedList)) {
              try {
                addNewAdornedTargetEntities(cmd, entity, sectionCrumbs, property, id, adornedTargetList, addCheckedList);
              } catch (ServiceException e) {
                // ServiceException is checked, so it is wrapped to leave this hook as an unchecked
                // exception.
                throw new RuntimeException(e);
              }
            }

          } catch (ClassNotFoundException e) {
            ExceptionUtil.printStackTrace(e);
          }
        }
      }
    }
    // Returned whenever checkable fields were present, whether or not any rows changed.
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

  /**
   * Creates one link row per id by building a sub-entity form for the adorned-target class and
   * passing it to the admin entity service. For target 4 and owner 10 the form holds
   * targetPath.targetIdProperty = "4" and linkedPath.linkedIdProperty = "10".
   */
  public void addNewAdornedTargetEntities(
      ClassMetadata cmd,
      Entity entity,
      List<SectionCrumb> sectionCrumbs,
      Property property,
      Long id,
      AdornedTargetList adornedTargetList,
      List<Long> addCheckedList) throws ClassNotFoundException, ServiceException {

    for (Long targetId : addCheckedList) {
      EntityForm subEntityForm = new EntityForm();
      subEntityForm.setEntityType(adornedTargetList.getAdornedTargetEntityClassname());
      subEntityForm.setIdProperty("id");

      Field targetField = new Field().withValue(String.valueOf(targetId));
      Field linkedField = new Field().withValue(String.valueOf(id));

      subEntityForm.getFields().put(
          adornedTargetList.getTargetObjectPath() + "." + adornedTargetList.getTargetIdProperty(), targetField);
      subEntityForm.getFields().put(
          adornedTargetList.getLinkedObjectPath() + "." + adornedTargetList.getLinkedIdProperty(), linkedField);

      service.addSubCollectionEntity(subEntityForm, cmd, property, entity, sectionCrumbs);
    }
  }

  /**
   * Selects targetPath.targetIdProperty from the link class, loaded by name, where
   * linkedPath.linkedIdProperty equals the owning id, giving the ids currently checked; a class
   * name that cannot be loaded raises ClassNotFoundException.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected List<Long> getAdornedTargetEntityIds(Long id, AdornedTargetList adornedTargetList) throws ClassNotFoundException {
    CriteriaBuilder builder = em.getCriteriaBuilder();
    CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

    // query 타겟 클래스에서 target path와 id property가 무엇인지도 모르지만 이렇게 해야 함
    Class rootClass = Class.forName(adornedTargetList.getAdornedTargetEntityClassname());
    //noinspection unchecked

    Root root = criteria.from(rootClass);

    criteria.select(root.get(adornedTargetList.getTargetObjectPath())
        .get(adornedTargetList.getTargetIdProperty()));

    List<Predicate> restrictions = new ArrayList<>();
    restrictions.add(
        builder.equal(root.get(adornedTargetList.getLinkedObjectPath()).get(adornedTargetList.getLinkedIdProperty()), id));

    criteria.where(restrictions.toArray(new Predicate[0]));

    TypedQuery<Long> query2 = em.createQuery(criteria);
    query2.setHint("org.hibernate.cacheable", true);

    return query2.getResultList();
  }

  /**
   * Deletes link rows of the owning entity with a JPQL bulk delete: a null or empty removal list
   * deletes all of them, otherwise only rows whose target id is in the list. For id 10 and list
   * [1] the statement restricts the linked path to 10 and the target path to (1).
   */
  protected void removeOldTargetEntities(Long id, AdornedTargetList adornedTargetList, List<Long> removalCheckedList) {
    String linkedPath = adornedTargetList.getLinkedObjectPath() + "." + adornedTargetList.getLinkedIdProperty();
    // The class name and paths come from metadata and are concatenated into the JPQL; only the ids
    // are bound as parameters.
    String sql = "delete from"
        + " " + adornedTargetList.getAdornedTargetEntityClassname()
        + " where " + linkedPath + " = :ID";

    if (!CollectionUtils.isEmpty(removalCheckedList)) {
      String targetPath = adornedTargetList.getTargetObjectPath() + "." + adornedTargetList.getTargetIdProperty();
      sql += " and " + targetPath + " in (:REMOVAL_CHECKED_LIST)";
    }

    Query query = em.createQuery(sql);
    query.setParameter("ID", id);

    if (!CollectionUtils.isEmpty(removalCheckedList)) {
      query.setParameter("REMOVAL_CHECKED_LIST", removalCheckedList);
    }

    // REQUIRES_NEW runs the delete in its own transaction, finalized independently of any
    // transaction already open.
    TransactionStatus status = TransactionUtils
        .createTransaction("removeOldTargetEntities", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);

    try {
      query.executeUpdate();
      // Finalized with false on success and with true when the delete throws, after which the
      // exception is rethrown.
      TransactionUtils.finalizeTransaction(status, transactionManager, false);
    } catch (RuntimeException ex) {
      TransactionUtils.finalizeTransaction(status, transactionManager, true);
      throw ex;
    }

  }

  /**
   * Moves prefixed checkbox-list fields out of the ordinary field map. For "CHECKBOX_LIST_tags"
   * the bare name "tags" is looked up in the class metadata, and the field, renamed "tags", goes
   * into the checkable list map when that collection is included, mutable and checkable.
   */
  @Override
  public ExtensionResultStatusType preUpdateEntityProcess(ClassMetadata cmd, EntityForm entityForm,
      String[] sectionCustomCriteria, List<SectionCrumb> sectionCrumbs) {

    for (Iterator<Map.Entry<String, Field>> iterator = entityForm.getFields().entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<String, Field> entry = iterator.next();
      String fieldName = entry.getKey();
      Field field = entry.getValue();

      if (StringUtils.startsWith(fieldName, "CHECKBOX_LIST_")) {
        fieldName = StringUtils.substringAfter(fieldName, "CHECKBOX_LIST_");

        AdornedTargetCollectionMetadata amd = (AdornedTargetCollectionMetadata) cmd.getPMap().get(fieldName).getMetadata();

        if (!BooleanUtils.toBoolean(amd.getExcluded()) && BooleanUtils.toBoolean(amd.isMutable()) &&
            BooleanUtils.toBoolean(amd.getCheckable())) {

          entityForm.getCheckableListFields().put(fieldName, field.withName(fieldName));

        }

        // The prefixed field is removed in every case, through the iterator so the loop stays
        // valid, which keeps it out of the regular entity update.
        iterator.remove();

      }
    }
    return ExtensionResultStatusType.HANDLED_CONTINUE;
  }

}
