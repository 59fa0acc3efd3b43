/*
 * Contract for looking up, listing, creating and saving revision records, each keyed by a section
 * class name and an id.
 */
package io.lanrara.framework.admin.revision.dao;

import io.lanrara.framework.admin.revision.domain.Revision;

import java.util.List;

public interface RevisionDao {
    public Revision findRevisionById(Long id);

    public Revision findLatestRevision(String sectionClassName, String id);

    public <T> T create(Class<T> entityClass);

    public Revision save(Revision revision);

	/**
	 * revision 최대 20개까지만 호출한다.
	 */
    public List<Revision> getRevisions(String sectionClassName, Long id);
}
