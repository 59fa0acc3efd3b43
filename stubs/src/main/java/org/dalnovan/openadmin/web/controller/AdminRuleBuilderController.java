/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.controller;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.openadmin.web.rulebuilder.dto.FieldData;
import org.dalnovan.openadmin.web.rulebuilder.enums.AbstractRuleBuilderEnumOptionsExtensionListener;
import org.dalnovan.openadmin.web.rulebuilder.service.RuleBuilderFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * What a rule builder shows: the fields of the field service of a name (e.g. CUSTOMER_FIELDS), as JSON, and the
 * option lists the enumeration option listeners produce, as JavaScript.
 */
@Controller
public class AdminRuleBuilderController {

    @Autowired(required = false)
    protected List<RuleBuilderFieldService> fieldServices = new ArrayList<>();

    @Autowired(required = false)
    protected List<AbstractRuleBuilderEnumOptionsExtensionListener> optionListeners = new ArrayList<>();

    @GetMapping(value = "/rule-builder/{name}/fields", produces = "application/json")
    @ResponseBody
    public ResponseEntity<List<FieldData>> fields(@PathVariable String name) {
        for (RuleBuilderFieldService fieldService : fieldServices) {
            if (fieldService.getName().equals(name)) {
                return ResponseEntity.ok(fieldService.getFields());
            }
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping(value = "/rule-builder/options.js", produces = "application/javascript")
    @ResponseBody
    public String options() {
        StringBuilder sb = new StringBuilder();
        for (AbstractRuleBuilderEnumOptionsExtensionListener listener : optionListeners) {
            sb.append(listener.getOptionValues());
        }
        return sb.toString();
    }
}
