/*
 * Adds cache-eviction controls to the admin screens for cache nodes. Opening the list first purges
 * old cache nodes, at most once every ten minutes across all requests. It then adds an Evict Cache
 * button that targets all nodes, and each non-admin node's detail form gets a button for that node
 * only. Both buttons call the cache-evict endpoint, which schedules the eviction and replies with
 * a JSON result flag and a message key.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.cache.service.CacheControlService;
import io.lanrara.common.cache.service.CachedItemService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.service.type.SiteType;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.form.entity.LinkType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/cache-node")
public class CacheNodeController extends AdminBasicEntityController {

	public static final String SECTION_KEY = "cache-node";

	/**
	 * Shared by every controller instance and thread. It starts at class-load time, so the first
	 * purge can happen only after ten minutes have passed.
	 */
	private static volatile LocalDateTime lastEvictDate = LocalDateTime.now();

	@Autowired
	protected CachedItemService cachedItemService;

	@Autowired
	protected CacheControlService cacheControlService;

	@Override
	protected String getSectionKey(Map<String, String> pathVars) {
		// The parent's key wins when it has one; the fixed key is only a fallback.
		if (super.getSectionKey(pathVars) != null) {
			return super.getSectionKey(pathVars);
		}
		return SECTION_KEY;
	}

	@Override
	public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
		// Purging runs before the parent builds the list, so a purge is reflected in the rows
		// shown by this same request.
		purgeOldCacheNodes();
		String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
		// This relies on the parent having put a mutable "mainActions" list into the model.
		List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");

		// An empty node key yields the URL postfix "/cache-evict?nodeKey=", which evictCache reads
		// as blank and treats as all nodes.
		mainActions.add(addCacheEvictButton(""));

		model.addAttribute("mainActions", mainActions);

		return returnPath;
	}

	@Override
	protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {

		Field siteType = entityForm.findField("siteType");

		// Nodes whose site type is the admin type get no per-node button; a form without a
		// siteType field gets none either.
		if(siteType != null && !StringUtils.equals(siteType.getValue(), SiteType.ADMIN.getType())) {
			Field nodeKey = entityForm.findField("nodeKey");
			// The form is expected to carry a nodeKey field whenever siteType is present.
			entityForm.addAction(addCacheEvictButton(nodeKey.getValue()));
		}
	}

	/**
	 * Builds the Evict Cache button for the given node; an empty node key targets all nodes.
	 */
	private EntityFormAction addCacheEvictButton(String nodeKey) {
		return new EntityFormAction("EVICT_CACHE_NODE")
				.withButtonClass("EvictCacheNode")
				.withIconClass("icon-camera")
				.withUrlPostfix("/cache-evict?nodeKey=" + nodeKey)
				.withCustomLink(true)
				.withLinkType(LinkType.HIDDEN)
				.withDisplayText("Button_EvictCacheNode");
	}

	@RequestMapping(value = "/cache-evict", method = RequestMethod.GET)
	public String evictCache(HttpServletRequest request, HttpServletResponse response,
							 @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {

		// This is null when the parameter is absent and empty when the all-nodes button sends it
		// with no value; isBlank below treats both cases as all nodes.
		String nodeKey = requestParams.getFirst("nodeKey");
		String message;
		boolean succeed = false;

		try {
			// This only schedules the eviction. Success here means the request was accepted, not
			// that the caches are already empty.
			cachedItemService.scheduleEvictAllCache(nodeKey);
			succeed = true;

			if(StringUtils.isBlank(nodeKey)) {
				// Message values are message keys for the client to resolve. In the failure
				// branch, the message is the raw exception text instead.
				message = "admin.message.evict.cache.all.node";
			} else {
				message = "admin.message.evict.cache.scheduled";
			}
		} catch (Exception e) {
			message = e.getMessage();
		}

		JsonResponse json = new JsonResponse(response);

		json.with("result", succeed);
		json.with("message", message);

		return json.done();
	}

	private void purgeOldCacheNodes() {
		LocalDateTime now = LocalDateTime.now();
		// Purges only when the last purge is more than ten minutes old. With the last purge at
		// minute 0, a request at minute 5 skips and one just after minute 10 purges. The timestamp
		// is updated before the purge call, so a failing purge still waits another ten minutes.
		if(now.minusMinutes(10).isAfter(lastEvictDate)) {
			lastEvictDate = now;
			cacheControlService.purgeCacheNodes();
		}
	}
}
