/*
 * Looks up custom entity aliases per admin section class; purgeable cache.
 */
package io.lanrara.framework.admin.cms.entity.service;

import java.util.List;

public interface AdminCustomEntityService {
    List<String> getCustomEntityAliasesByAdminSection(String sectionClassName);

    void purgeCache();
}
