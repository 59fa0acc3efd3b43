/*
 * Adds a first page of section notes to an admin model that holds an entity form. When the
 * application starts, this Spring bean registers itself with the extension manager. The manager
 * then calls setAdditionalModelAttributes with the model, and the handler reads the entity form
 * and current admin section already in it. It asks SectionNoteService for up to 10 notes and
 * stores the result in the model.
 */
package io.lanrara.framework.admin.section.service.handler;

import io.lanrara.common.util.NumberUtil;
import io.lanrara.framework.admin.section.service.SectionNoteService;
import io.lanrara.framework.admin.section.service.dto.SectionNoteResultDTO;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

@Service
public class LookupSectionNoteExtensionHandler implements AdminAbstractControllerExtensionHandler, ApplicationListener<ApplicationStartedEvent> {
    /**
     * Model key for the SectionNoteResultDTO; anything reading the notes from the model must use
     * this name.
     */
    public static final String SECTION_NOTE_MODEL_ATTRIBUTE_NAME = "sectionNoteResult";

    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Resource(name = "rcmSectionNoteService")
    protected SectionNoteService sectionNoteService;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        // Both attributes must be present; without them the model is left untouched and the
        // handler still reports HANDLED_CONTINUE.
        if (model.asMap().containsKey("entityForm") && model.asMap().containsKey("currentAdminSection")) {
            EntityForm ef = (EntityForm) model.asMap().get("entityForm");
            String ceilingEntityClassName = ef.getCeilingEntityClassname();
            String id = ef.getId();
            AdminSection section = (AdminSection) model.asMap().get("currentAdminSection");

            if (StringUtils.isNotBlank(ceilingEntityClassName) && StringUtils.isNotBlank(id)) {
                // Passes null as the fallback, so the lookup runs only when getLong yields a real
                // Long value.
                Long idValue = NumberUtil.getLong(id, null);
                if (idValue != null) {
                    // Requests the first page: lastId null, page size 10, and the flag false.
                    SectionNoteResultDTO result = sectionNoteService.getSectionNotes(section.getSectionKey(), idValue, null, 10, false);
                    model.addAttribute(SECTION_NOTE_MODEL_ATTRIBUTE_NAME, result);
                }
            }
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        // Hooks the handler into the extension manager once the application has started, passing
        // Integer.MAX_VALUE as its priority argument.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }
}
