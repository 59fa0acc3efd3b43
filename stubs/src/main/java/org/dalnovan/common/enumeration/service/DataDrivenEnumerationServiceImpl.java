/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.enumeration.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationChangeListener;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValue;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl;
import org.springframework.stereotype.Service;

@Service("blDataDrivenEnumerationService")
public class DataDrivenEnumerationServiceImpl implements DataDrivenEnumerationService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public String getLatestVersionCode() {
        return String.valueOf(DataDrivenEnumerationChangeListener.getVersion());
    }

    @Override
    public Map<String, Map<String, String>> getDataDrivenEnumerationValues() {
        List<DataDrivenEnumerationValue> values = em.createQuery("select v from " + DataDrivenEnumerationValueImpl.class.getName()
                + " v join fetch v.type t order by t.key, v.id", DataDrivenEnumerationValue.class).getResultList();
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        for (DataDrivenEnumerationValue value : values) {
            result.computeIfAbsent(value.getType().getKey(), k -> new LinkedHashMap<>()).put(value.getKey(), value.getDisplay());
        }
        return result;
    }
}
