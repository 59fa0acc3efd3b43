/*
 * Builds a new cross-app record from the caller's values and stores it through the shared platform
 * entity manager inside the rcm transaction. The save flushes at once, so the insert reaches the
 * database before the method returns.
 */
package io.lanrara.common.crossapp.service;

import io.lanrara.common.crossapp.domain.CrossApp;
import io.lanrara.common.crossapp.domain.CrossAppImpl;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCrossAppService")
public class CrossAppServiceImpl implements CrossAppService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public CrossApp create(Long adminUserId, Long customerId, String forwardUrl, String token, List<String> authorities, String additionalParamJson) {
        CrossApp crossApp = new CrossAppImpl();
        crossApp.setAdminUserId(adminUserId);
        crossApp.setCustomerId(customerId);
        crossApp.setForwardUrl(forwardUrl);
        crossApp.setToken(token);
        // Authorities are stored as one comma-joined string, so ["A","B"] becomes "A,B". A null
        // list stays null, while an empty list gives an empty string.
        crossApp.setAuthorities(authorities == null ? null : String.join(",", authorities));
        crossApp.setAdditionalParam(additionalParamJson);
        // save persists or merges depending on whether the entity already has an identifier, and
        // flush=true sends the SQL now, so constraint errors surface in this call.
        return em.save(crossApp, true);
    }
}
