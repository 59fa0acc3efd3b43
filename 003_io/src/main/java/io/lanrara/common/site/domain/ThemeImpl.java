/*
 * Extends the host theme entity with an alias, a time of the last template change, and five
 * collections: templates, media by key, the two replacement maps, and string attributes. The
 * entity name RcmThemeImpl keeps it apart from the superclass, which has the same simple name.
 * Templates, media and replacements are separate entities that own the link through their theme
 * field. Cascade ALL with orphan removal makes them be saved and deleted along with the theme, and
 * taking one out of its collection deletes it. Attributes are plain key–value rows in
 * T_THEME_ATTRIBUTE.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MapKey;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity(name = "RcmThemeImpl")
@Table(name = "T_THEME_EXT")
@Description(name = "Theme", comment = "The program's themes: templates, media and attributes of a host theme")
public class ThemeImpl extends org.dalnovan.common.site.domain.ThemeImpl implements Theme {

    private static final long serialVersionUID = 1L;

    @Column(name = "ALIAS")
    @Description(name = "Alias")
    protected String alias;

    /**
     * Changes only through its setter. Code that edits templates must update it itself, or
     * storefronts won't know to refresh their cached templates.
     */
    @Column(name = "LAST_UPDATED_AT")
    @Description(name = "Templates changed at")
    protected LocalDateTime lastUpdatedAt;

    /**
     * mappedBy means each template's theme field holds the link. A template added to this list is
     * stored for this theme only if its theme field is also set to this theme.
     */
    @OneToMany(targetEntity = ThemeTemplateImpl.class, mappedBy = "theme", cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<ThemeTemplate> themeTemplates = new ArrayList<>();

    @OneToMany(targetEntity = ThemeMediaXrefImpl.class, mappedBy = "theme", cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    protected Map<String, ThemeMediaXref> themeMediaXrefs = new HashMap<>();

    /**
     * The key comes from the child's name property, so the map key and that name must match to
     * survive a reload.
     */
    @OneToMany(targetEntity = ThemeMediaReplaceImpl.class, mappedBy = "theme", cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, ThemeMediaReplace> themeMediaReplaces = new HashMap<>();

    /**
     * Keyed like the media replacements, by the child's name property, with the link held by the
     * child's theme field.
     */
    @OneToMany(targetEntity = ThemeTemplateReplaceImpl.class, mappedBy = "theme", cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, ThemeTemplateReplace> themeTemplateReplaces = new HashMap<>();

    /**
     * Each entry is one row of THEME_ID, ATTR_KEY and ATTR_VALUE. Values longer than 4000
     * characters don't fit the column. Being lazy, the map is read only on first access, which
     * needs an open persistence context.
     */
    @ElementCollection(fetch = FetchType.LAZY)
    @CollectionTable(name = "T_THEME_ATTRIBUTE", joinColumns = @JoinColumn(name = "THEME_ID"))
    @MapKeyColumn(name = "ATTR_KEY")
    @Column(name = "ATTR_VALUE", length = 4000)
    @Description(name = "Attributes", comment = "settings of the theme")
    protected Map<String, String> themeAttributes = new HashMap<>();

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    @Override
    public LocalDateTime getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    @Override
    public void setLastUpdatedAt(final LocalDateTime lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    @Override
    public List<ThemeTemplate> getThemeTemplates() {
        return themeTemplates;
    }

    @Override
    public void setThemeTemplates(final List<ThemeTemplate> themeTemplates) {
        // Replaces the list object held by the theme with the one given, so later reads see the
        // caller's list.
        this.themeTemplates = themeTemplates;
    }

    @Override
    public Map<String, ThemeMediaXref> getThemeMediaXrefs() {
        return themeMediaXrefs;
    }

    @Override
    public void setThemeMediaXrefs(final Map<String, ThemeMediaXref> themeMediaXrefs) {
        this.themeMediaXrefs = themeMediaXrefs;
    }

    @Override
    public Map<String, ThemeMediaReplace> getThemeMediaReplaces() {
        return themeMediaReplaces;
    }

    @Override
    public void setThemeMediaReplaces(final Map<String, ThemeMediaReplace> themeMediaReplaces) {
        this.themeMediaReplaces = themeMediaReplaces;
    }

    @Override
    public Map<String, ThemeTemplateReplace> getThemeTemplateReplaces() {
        return themeTemplateReplaces;
    }

    @Override
    public void setThemeTemplateReplaces(final Map<String, ThemeTemplateReplace> themeTemplateReplaces) {
        this.themeTemplateReplaces = themeTemplateReplaces;
    }

    @Override
    public Map<String, String> getThemeAttributes() {
        return themeAttributes;
    }

    @Override
    public void setThemeAttributes(final Map<String, String> themeAttributes) {
        this.themeAttributes = themeAttributes;
    }
}
