/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web.expression;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;
import org.thymeleaf.context.IExpressionContext;
import org.thymeleaf.dialect.AbstractDialect;
import org.thymeleaf.dialect.IExpressionObjectDialect;
import org.thymeleaf.expression.IExpressionObjectFactory;

/**
 * Gives the views each {@link BroadleafVariableExpression} bean as the expression object "#" + its name
 * (e.g. {@code ${#section_link.getLink(className)}}).
 */
@Component("blVariableExpressionDialect")
public class BroadleafVariableExpressionDialect extends AbstractDialect implements IExpressionObjectDialect {

    private final Map<String, BroadleafVariableExpression> expressions = new LinkedHashMap<>();

    public BroadleafVariableExpressionDialect(List<BroadleafVariableExpression> expressions) {
        super("blVariableExpressions");
        expressions.forEach(e -> this.expressions.put(e.getName(), e));
    }

    @Override
    public IExpressionObjectFactory getExpressionObjectFactory() {
        return new IExpressionObjectFactory() {
            @Override
            public Set<String> getAllExpressionObjectNames() {
                return expressions.keySet();
            }

            @Override
            public Object buildObject(IExpressionContext context, String expressionObjectName) {
                return expressions.get(expressionObjectName);
            }

            @Override
            public boolean isCacheable(String expressionObjectName) {
                return true;
            }
        };
    }
}
