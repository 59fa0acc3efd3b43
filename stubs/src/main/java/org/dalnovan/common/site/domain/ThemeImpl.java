/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.site.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * Sites refer to this entity; the program's theme entity, with its templates and media, extends it. The entity
 * name is the host's own, so that the program's subclass of the same simple name keeps the plain one.
 */
@Entity(name = "DalnovanThemeImpl")
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_THEME")
public class ThemeImpl implements Theme {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "THEME_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "DESCRIPTION", length = 1000)
    protected String description;

    @Column(name = "PATH")
    protected String path;

    @Column(name = "IS_DEFAULT")
    protected Boolean defaultTheme = false;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean isDefaultTheme() {
        return Boolean.TRUE.equals(defaultTheme);
    }

    @Override
    public void setDefaultTheme(boolean defaultTheme) {
        this.defaultTheme = defaultTheme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Theme && id != null && id.equals(((Theme) other).getId());
    }

    @Override
    public int hashCode() {
        return Theme.class.hashCode();
    }
}
