/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.rulebuilder.service;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.springframework.beans.factory.InitializingBean;

/**
 * A rule builder field service: a subclass adds its fields to {@link #fields} in {@link #init()}, which runs once the
 * bean is set up; {@link #getFields()} adds those of the registered extension handlers.
 */
public abstract class AbstractRuleBuilderFieldService implements RuleBuilderFieldService, InitializingBean {

    protected List<FieldData> fields = new ArrayList<>();

    @Resource(name = "blRuleBuilderFieldServiceExtensionManager")
    protected RuleBuilderFieldServiceExtensionManager extensionManager;

    @Override
    public void afterPropertiesSet() {
        fields.clear();
        init();
    }

    @Override
    public List<FieldData> getFields() {
        ExtensionResultHolder<List<FieldData>> erh = new ExtensionResultHolder<>();
        erh.setResult(new ArrayList<>(fields));
        if (extensionManager != null) {
            extensionManager.getProxy().addFields(erh, getName());
        }
        return erh.getResult();
    }
}
