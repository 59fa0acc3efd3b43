/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.redirect.domain;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_SEARCH_INTERCEPT")
public class SearchRedirectImpl implements SearchRedirect {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SEARCH_REDIRECT_ID")
    protected Long id;

    @Column(name = "SEARCH_TERM", nullable = false)
    protected String searchTerm;

    @Column(name = "URL", nullable = false)
    protected String url;

    @Column(name = "PRIORITY")
    protected Integer priority;

    @Column(name = "ACTIVE_START_DATE")
    protected LocalDateTime activeStartDate;

    @Column(name = "ACTIVE_END_DATE")
    protected LocalDateTime activeEndDate;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
