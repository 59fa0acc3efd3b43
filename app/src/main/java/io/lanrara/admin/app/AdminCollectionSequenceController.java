/*
 * Handles a POST that moves one item of an owner's sub-collection to a new position. It resolves
 * the section's class and crumbs from the request, loads the owner record with its class metadata,
 * and finds the collection mapping for the named field. A 404 is returned when the owner or the
 * mapping is missing, or when the mapping has no mappedBy property. Otherwise the item class, the
 * owning property, the sort property and the raw id and position strings go to
 * AdminEntityServiceHelper, which does the renumbering.
 */
package io.lanrara.admin.app;

import io.lanrara.openadmin.server.service.AdminEntityServiceHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.controller.AdminAbstractController;
import org.dalnovan.openadmin.web.service.CollectionMapping;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Drag-and-drop ordering of a section's sub-collection: the host's collection screens post the item's new place
 * (0-based) here, and the program's AdminEntityServiceHelper renumbers the items of that one owner.
 */
@Controller
public class AdminCollectionSequenceController extends AdminAbstractController {

    @Resource(name = "rcmAdminEntityServiceHelper")
    protected AdminEntityServiceHelper adminEntityServiceHelper;

    /**
     * sortProperty defaults to "priority". newSequence is passed on as a string, and nothing here
     * parses or range-checks it.
     */
    @PostMapping("/{sectionKey}/{id}/{collectionField}/{collectionItemId}/sequence")
    public ResponseEntity<String> updateCollectionItemSequence(HttpServletRequest request,
            @PathVariable Map<String, String> pathVars, @PathVariable("id") String id,
            @PathVariable("collectionField") String collectionField,
            @PathVariable("collectionItemId") String collectionItemId,
            @RequestParam("newSequence") String newSequence,
            @RequestParam(value = "sortProperty", defaultValue = "priority") String sortProperty) throws Exception {
        String sectionClassName = getClassNameForSection(getSectionKey(pathVars));
        // The crumbs come from the request alone, with no extra section or id given.
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        // owner may be null here, and the next line checks for that before looking up the mapping.
        Entity owner = firstEntity(service.getRecord(ppr, id, cmd, false));
        CollectionMapping mapping = owner == null ? null : formService.findCollectionMapping(cmd, owner, collectionField);
        // A collection without mappedBy cannot be renumbered here, because the helper call below
        // needs that owning property.
        if (mapping == null || mapping.getMappedBy() == null) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        adminEntityServiceHelper.updateSubCollectionSequence(mapping.getItemClassName(), mapping.getMappedBy(), sortProperty,
                id, collectionItemId, newSequence);
        // On success the body is always the same fixed JSON string, whatever the helper did.
        return ResponseEntity.ok("{\"status\":\"ok\"}");
    }
}
