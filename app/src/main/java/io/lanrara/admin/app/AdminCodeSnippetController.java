package io.lanrara.admin.app;

import io.lanrara.cms.snippet.domain.CodeSnippet;
import io.lanrara.cms.snippet.domain.CodeSnippetTemplate;

import java.util.Map;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.DynamicEntityFormInfo;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The code snippet screen: the host's entity screens, where a snippet's form also shows the fields of its template
 * as the dynamic form "codeSnippetTemplate" (criteria "constructForm"), so that the program's
 * CodeSnippetFieldCustomPersistenceHandler shows and stores their values as the snippet's fields.
 */
@Controller
@RequestMapping("/code-snippet")
public class AdminCodeSnippetController extends AdminBasicEntityController {

    protected static final String TEMPLATE_FIELD = "codeSnippetTemplate";

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        DynamicEntityFormInfo info = templateFormInfo(entityForm);
        if (info != null) {
            try {
                entityForm.putDynamicFormInfo(TEMPLATE_FIELD, info);
                entityForm.putDynamicForm(TEMPLATE_FIELD, getDynamicFieldTemplateForm(info, entityForm.getId(), null));
            } catch (ServiceException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The template's fields are saved when the form showed them (a form saved with a newly chosen template shows
     * them afterwards).
     */
    @Override
    protected void extractDynamicFormFields(EntityForm entityForm) {
        DynamicEntityFormInfo info = templateFormInfo(entityForm);
        if (info != null && entityForm.getFields().keySet().stream().anyMatch(name -> name.startsWith(TEMPLATE_FIELD + "|"))) {
            entityForm.putDynamicFormInfo(TEMPLATE_FIELD, info);
        }
        super.extractDynamicFormFields(entityForm);
    }

    /**
     * @return the dynamic form of the template the form names, or null when it names none
     */
    protected DynamicEntityFormInfo templateFormInfo(EntityForm entityForm) {
        Field template = entityForm.findField(TEMPLATE_FIELD);
        if (template == null || template.getValue() == null || template.getValue().isEmpty()) {
            return null;
        }
        return new DynamicEntityFormInfo()
                .withCeilingClassName(CodeSnippetTemplate.class.getName())
                .withSecurityCeilingClassName(CodeSnippet.class.getName())
                .withCriteriaName("constructForm")
                .withPropertyName(TEMPLATE_FIELD)
                .withPropertyValue(template.getValue());
    }
}
