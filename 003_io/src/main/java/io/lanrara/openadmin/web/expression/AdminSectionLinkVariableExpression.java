/*
 * Lets admin templates look up the section URL for an entity class name through SectionType, under
 * the name returned by getName.
 */
package io.lanrara.openadmin.web.expression;

import io.lanrara.framework.admin.config.dto.SectionType;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class AdminSectionLinkVariableExpression implements BroadleafVariableExpression {

    @Override
    public String getName() {
        return "section_link";
    }

    public String getLink(String className) {
        String url = SectionType.getSectionUrlByClass(className);
        return url;
    }
}
