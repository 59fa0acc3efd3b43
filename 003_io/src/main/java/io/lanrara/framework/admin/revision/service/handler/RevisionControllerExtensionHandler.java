/*
 * Adds revision information to admin entity forms, once this handler has registered itself with
 * the admin controller extension manager at application start. When the model holds a form for an
 * entity with both a class name and an id, the section crumbs decide the mode. With no archived
 * revision id, a revisionable entity gets an extra history tab that lists its revisions. With an
 * archived id, the form shows that revision instead: delete is dropped, save is relabelled revert,
 * changed fields are flagged dirty, and revision properties with no matching form field are
 * attached as a form attribute.
 */
package io.lanrara.framework.admin.revision.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.framework.admin.revision.domain.Property;
import io.lanrara.framework.admin.revision.domain.Revision;
import io.lanrara.framework.admin.revision.domain.dto.RevisionDTO;
import io.lanrara.framework.admin.revision.service.RevisionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.form.entity.FieldGroup;
import org.dalnovan.openadmin.web.form.entity.Tab;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

@Service
public class RevisionControllerExtensionHandler implements AdminAbstractControllerExtensionHandler, ApplicationListener<ApplicationStartedEvent> {

    /**
     * Used only to register this handler on startup.
     */
    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Resource(name = "rcmRevisionService")
    protected RevisionService revisionService;

    /**
     * Returns null without calling the service when the crumb list is null or empty; otherwise the
     * whole list is passed as an array and the service picks out the targeted revision id, if any.
     */
    protected String getArchivedEntityId(List<SectionCrumb> scs) {
        if (CollectionUtils.isNotEmpty(scs)) {
            return revisionService.getTargetRevisionEntityId(scs.toArray(new SectionCrumb[scs.size()]));
        }
        return null;
    }

    /**
     * Always returns HANDLED_CONTINUE so later handlers still run, whether or not the form was
     * changed; forms without a ceiling class name or id are left untouched.
     */
    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if (model.asMap().containsKey("entityForm")) {
            EntityForm ef = (EntityForm) model.asMap().get("entityForm");
            String ceilingEntityClassName = ef.getCeilingEntityClassname();
            String id = ef.getId();
            if (StringUtils.isNotBlank(ceilingEntityClassName)
                    && StringUtils.isNotBlank(id)) {
                String archivedEntityId = getArchivedEntityId(ef.getSectionCrumbsImpl());
                // No archived id means the live record is being viewed, so the revision list is
                // shown instead of a single revision.
                if (StringUtils.isEmpty(archivedEntityId)) {
                    if (revisionService.isRevisionable(ceilingEntityClassName) && StringUtils.isNotBlank(id)) {
                        setRevisionInfo(ef, ceilingEntityClassName, id);
                    }
                } else {
                    viewRevisionInfo(ef, ceilingEntityClassName, archivedEntityId);
                }
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * The id is parsed with Long.valueOf, so a non-numeric crumb value throws
     * NumberFormatException. Nothing changes unless the revision exists and belongs to the same
     * ceiling class as the form.
     */
    private void viewRevisionInfo(EntityForm ef, String ceilingEntityClassName, String id) {
        Revision revision = revisionService.findRevisionById(Long.valueOf(id));
        if (revision != null && revision.getCeilingEntityFullyQualifiedClassname().equals(ceilingEntityClassName)) {
            if (CollectionUtils.isNotEmpty(ef.getActions())) {
                Iterator<EntityFormAction> iters = ef.getActions().iterator();
                while (iters.hasNext()) {
                    EntityFormAction action = iters.next();
                    if (action.getId().equals("DELETE")) {
                        ef.removeAction(action);
                    } else if (action.getId().equals("SAVE")) {
                        // The clone keeps the save action's behaviour under the new label, and the
                        // original save action is then removed so only one of them remains.
                        ef.addAction(action.clone().withDisplayText("REVERT"));
                        ef.removeAction(action);
                    }
                }
            }
            List<io.lanrara.framework.admin.revision.domain.Property> props = revision.getEntity().getProperties();
            Map<String, Field> fields = ef.getFields();
            if (CollectionUtils.isNotEmpty(props)) {
                List<org.dalnovan.openadmin.dto.Property> revisionProps = new ArrayList<>();
                for (io.lanrara.framework.admin.revision.domain.Property p : revision.getEntity().getProperties()) {
                    // A property that matches a form field only sets that field's dirty flag. A
                    // property with no field is copied into an admin DTO with its current and
                    // original values, so it can still be shown alongside the form.
                    if (fields.containsKey(p.getName())) {
                        if (p.isDirty()) {
                            Field field = fields.get(p.getName());
                            field.setDirty(p.isDirty());
                        }
                    } else {
                        org.dalnovan.openadmin.dto.Property prop = new org.dalnovan.openadmin.dto.Property();
                        prop.setName(p.getName());
                        prop.setValue(p.getValue());
                        prop.setDisplayValue(p.getDisplayValue());
                        prop.setOriginalValue(p.getOriginalValue());
                        prop.setOriginalDisplayValue(p.getOriginalDisplayValue());
                        revisionProps.add(prop);
                    }
                }
                // The attribute is set only when at least one property had no form field;
                // otherwise the form gets no REVISION_HISTORY_FIELDS entry.
                if (CollectionUtils.isNotEmpty(revisionProps)) {
                    ef.getAttributes().put("REVISION_HISTORY_FIELDS", revisionProps);
                }
            }
        }
    }

    /**
     * Adds the tab only when the entity has at least one revision. Order 10000000 sorts it after
     * any tab with a smaller order value. Its single FREE_FORM field carries the revision list and
     * the template path that render the history.
     */
    private void setRevisionInfo(EntityForm ef, String ceilingEntityClassName, String id) {
        List<RevisionDTO> revisions = revisionService.getRevisionDTOList(ceilingEntityClassName, id);
        if (CollectionUtils.isNotEmpty(revisions)) {
            Tab tab = new Tab();

            tab.setTitle("Tab_Revision");
            tab.setOrder(10000000);
            Set<FieldGroup> fgs = new HashSet<>();
            FieldGroup fg = new FieldGroup(new FieldGroupMetadata("History", 1));
            fg.setIsVisible(true);
            Field field = new Field();
            field.setName("revisionHistory");
            field.setFieldType("FREE_FORM");
            field.withAttribute("revisions", revisions);
            field.withAttribute("template", "/modules/revision/history");
            fg.addField(field);
            fgs.add(fg);
            tab.setFieldGroups(fgs);
            ef.getTabs().add(tab);
        }
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        // Registers with priority Integer.MAX_VALUE on the started event, after the injected
        // manager is available.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }
}
