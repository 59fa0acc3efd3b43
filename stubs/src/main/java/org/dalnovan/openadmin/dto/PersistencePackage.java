/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;

/**
 * One request of the persistence pipeline: the ceiling entity class, the record submitted (for add, update and
 * remove), the custom criteria that select handlers, the section crumbs (the screens the request came through) and
 * the persistence perspective (how the entity relates to the screen's owner).
 * <p>
 * A custom criterion "key=value" is also offered by key through {@link #getCustomCriteriaMap()}, a bare one as a key
 * without value.
 */
public class PersistencePackage implements Serializable {

    private String ceilingEntityFullyQualifiedClassname;
    private String securityCeilingEntityFullyQualifiedClassname;
    private String fetchTypeFullyQualifiedClassname;
    private String sectionEntityField;
    private String requestingEntityName;
    private PersistencePerspective persistencePerspective = new PersistencePerspective();
    private String[] customCriteria = new String[0];
    private Entity entity;
    private SectionCrumb[] sectionCrumbs = new SectionCrumb[0];
    private Map<String, PersistencePackage> subPackages = new LinkedHashMap<>();

    public String getCeilingEntityFullyQualifiedClassname() {
        return ceilingEntityFullyQualifiedClassname;
    }

    public void setCeilingEntityFullyQualifiedClassname(String ceilingEntityFullyQualifiedClassname) {
        this.ceilingEntityFullyQualifiedClassname = ceilingEntityFullyQualifiedClassname;
    }

    /**
     * @return the class whose permissions guard the request (the ceiling class unless set)
     */
    public String getSecurityCeilingEntityFullyQualifiedClassname() {
        return securityCeilingEntityFullyQualifiedClassname == null ? ceilingEntityFullyQualifiedClassname
                : securityCeilingEntityFullyQualifiedClassname;
    }

    public void setSecurityCeilingEntityFullyQualifiedClassname(String securityCeilingEntityFullyQualifiedClassname) {
        this.securityCeilingEntityFullyQualifiedClassname = securityCeilingEntityFullyQualifiedClassname;
    }

    /**
     * @return the class to fetch when it is narrower than the ceiling class, or null
     */
    public String getFetchTypeFullyQualifiedClassname() {
        return fetchTypeFullyQualifiedClassname;
    }

    public void setFetchTypeFullyQualifiedClassname(String fetchTypeFullyQualifiedClassname) {
        this.fetchTypeFullyQualifiedClassname = fetchTypeFullyQualifiedClassname;
    }

    /**
     * @return for a sub-collection request, the owner's field that holds the collection; null otherwise
     */
    public String getSectionEntityField() {
        return sectionEntityField;
    }

    public void setSectionEntityField(String sectionEntityField) {
        this.sectionEntityField = sectionEntityField;
    }

    public String getRequestingEntityName() {
        return requestingEntityName;
    }

    public void setRequestingEntityName(String requestingEntityName) {
        this.requestingEntityName = requestingEntityName;
    }

    public PersistencePerspective getPersistencePerspective() {
        return persistencePerspective;
    }

    public void setPersistencePerspective(PersistencePerspective persistencePerspective) {
        this.persistencePerspective = persistencePerspective;
    }

    public Map<PersistencePerspectiveItemType, PersistencePerspectiveItem> getPersistencePerspectiveItems() {
        return persistencePerspective == null ? Collections.emptyMap() : persistencePerspective.getPersistencePerspectiveItems();
    }

    public String[] getCustomCriteria() {
        return customCriteria;
    }

    public void setCustomCriteria(String[] customCriteria) {
        this.customCriteria = customCriteria == null ? new String[0] : customCriteria;
    }

    public void addCustomCriteria(String criteria) {
        String[] grown = Arrays.copyOf(customCriteria, customCriteria.length + 1);
        grown[customCriteria.length] = criteria;
        customCriteria = grown;
    }

    /**
     * @return the index of the criterion among the custom criteria, or -1
     */
    public int containsCriteria(String criteria) {
        return Arrays.asList(customCriteria).indexOf(criteria);
    }

    /**
     * @return whether any of the criteria is among the custom criteria
     */
    public boolean containCriteria(String... criteria) {
        for (String c : criteria) {
            if (containsCriteria(c) > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the custom criteria of the form "key=value", by key; a criterion without "=" is a key of a null value
     */
    public Map<String, String> getCustomCriteriaMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String criteria : customCriteria) {
            if (criteria != null && criteria.contains("=")) {
                int at = criteria.indexOf('=');
                map.put(criteria.substring(0, at), criteria.substring(at + 1));
            } else if (criteria != null) {
                map.putIfAbsent(criteria, null);
            }
        }
        return map;
    }

    /**
     * @return the value of the custom criterion "name=value", or null
     */
    public String getCriteriaFieldValue(String name) {
        return getCustomCriteriaMap().get(name);
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * @return the submitted entity's properties by name (empty without an entity)
     */
    public Map<String, Property> getPMap() {
        return entity == null ? new LinkedHashMap<>() : entity.getPMap();
    }

    public Property findProperty(String name) {
        return entity == null ? null : entity.findProperty(name);
    }

    public SectionCrumb[] getSectionCrumbs() {
        return sectionCrumbs;
    }

    public void setSectionCrumbs(SectionCrumb[] sectionCrumbs) {
        this.sectionCrumbs = sectionCrumbs == null ? new SectionCrumb[0] : sectionCrumbs;
    }

    /**
     * @return the crumb nearest to this request (the last one) whose section identifier is the class name, or null
     */
    public SectionCrumb getClosestCrumb(String className) {
        for (int i = sectionCrumbs.length - 1; i >= 0; i--) {
            if (sectionCrumbs[i] != null && className != null && className.equals(sectionCrumbs[i].getSectionIdentifier())) {
                return sectionCrumbs[i];
            }
        }
        return null;
    }

    /**
     * @return the record id of the closest crumb of the class, or null
     */
    public String getSectionId(String className) {
        SectionCrumb crumb = getClosestCrumb(className);
        return crumb == null ? null : crumb.getSectionId();
    }

    /**
     * @return packages for related records saved along with this one, by property name
     */
    public Map<String, PersistencePackage> getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(Map<String, PersistencePackage> subPackages) {
        this.subPackages = subPackages;
    }
}
