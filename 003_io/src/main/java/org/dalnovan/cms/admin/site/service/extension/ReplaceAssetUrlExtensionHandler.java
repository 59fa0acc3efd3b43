/*
 * Rewrites src attributes in the theme's templates so they point at the uploaded static assets.
 * For each template whose source contains an original asset path, jsoup finds elements whose src
 * is that path, or that path with a leading slash. Their src is swapped for blc:src holding @{new
 * URL}, and the original tag text is then replaced in the source string. The original-to-rewritten
 * tag pairs from all templates build up in the holder's context map.
 */
package org.dalnovan.cms.admin.site.service.extension;

import io.lanrara.common.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.site.service.ThemeUploadProcessDTO;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.site.domain.dto.ThemeTemplateDTO;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@RegisterExtensionHandler(manager = "themeUploadExtensionManager", priority = 3000)
public class ReplaceAssetUrlExtensionHandler extends AbstractThemeUploadExtensionHandler {

	/**
	 * Context-map key for a Map from each original tag string to its rewritten tag string, built
	 * up across templates.
	 */
	public static final String MODIFIED_TAG_KEY = "MODIFIED_TAG_KEY";
	
	@Override
	public ExtensionResultStatusType process(ExtensionResultHolder<ThemeUploadProcessDTO> erh) throws ServiceException {
		ThemeUploadProcessDTO dto = (ThemeUploadProcessDTO) erh.getResult();
		if (MapUtils.isEmpty(dto.getAssetFiles())) {
			return ExtensionResultStatusType.NOT_HANDLED;
		}
		
		// The keys are zip entry paths such as images/logo.png, and these are the values compared
		// against src attributes.
		String[] oldAssets = ArrayUtil.toArray(String.class, dto.getAssetFiles().keySet());
		if (ArrayUtils.isEmpty(oldAssets)) {
			return ExtensionResultStatusType.HANDLED_CONTINUE;
		}
		
		for (ThemeTemplateDTO templateDTO : CollectionUtils.emptyIfNull(dto.getThemeDTO().getTemplates())) {
			Map<String, String> modifiedTags = new HashMap<>();
			String source = templateDTO.getSourceCode();
			for (String asset : oldAssets) {
				// The contains check skips parsing for templates that don't mention the asset.
				// Each matching asset reparses the source, and changes reach the source only
				// through the modifiedTags replacements below.
				if (source.contains(asset)) {
					Document document = Jsoup.parse(source).quirksMode(Document.QuirksMode.noQuirks);
					// The leading-slash form is tried only when the bare path matched no element.
					Elements elements = document.getElementsByAttributeValue("src", asset);
					if (elements == null || elements.size() == 0) {
						elements = document.getElementsByAttributeValue("src", "/" + asset);
					}
					for (int i = 0; i < elements.size(); i ++) {
						Element element = elements.get(i);
						// originalTag is jsoup's serialization of the element, which can differ
						// from the raw text in the source, for example in quoting or in how a void
						// tag ends.
						String originalTag = element.toString();
						element.removeAttr("src");
						// With map value /static/theme/t/asset/images/logo.png,
						// src="images/logo.png" becomes
						// blc:src="@{/static/theme/t/asset/images/logo.png}".
						element.attr("blc:src", "@{" + dto.getAssetFiles().get(asset) + "}");
						String modifiedTag = element.toString();
						modifiedTags.put(originalTag, modifiedTag);
					}
				}
			}
			
			if (MapUtils.isNotEmpty(modifiedTags)) {
				for (Map.Entry<String, String> entry : modifiedTags.entrySet()) {
					String key = entry.getKey();
					String value = modifiedTags.get(key);
					// Each pair is applied in three forms so self-closed tags also match: for key
					// <img src="a.png">, the source texts <img src="a.png">, <img src="a.png"/>
					// and <img src="a.png" /> all become the rewritten tag.
					source = StringUtils.replace(source, key, value);
					source = StringUtils.replace(source, StringUtils.removeEnd(key, ">") + "/>", value);
					source = StringUtils.replace(source, StringUtils.removeEnd(key, ">") + " />", value);
				}
				
				Map<String, String> modifiedValues;
				// New pairs are added to any map already stored under the key, so pairs from every
				// template accumulate; a repeated original tag keeps the later rewrite.
				if (erh.getContextMap().containsKey(MODIFIED_TAG_KEY)) {
					modifiedValues = (Map<String, String>) erh.getContextMap().get(MODIFIED_TAG_KEY);
				} else {
					modifiedValues = new HashMap<>();
				}
				modifiedValues.putAll(modifiedTags);
				erh.getContextMap().put(MODIFIED_TAG_KEY, modifiedValues);
			}

			templateDTO.setSourceCode(source);
		}

		return ExtensionResultStatusType.HANDLED_CONTINUE;
	}

	/**
	 * Looks up each key of oldAssets in assetFiles and keeps the input order; a key that is absent
	 * yields a null element.
	 */
	private String[] getValidAssetByOldAssets(Map<String, String> assetFiles, String[] oldAssets) {
		List<String> newAssets = new ArrayList<>();
		for (String key : oldAssets) {
			newAssets.add(assetFiles.get(key));
		}
		return ArrayUtil.toArray(String.class, newAssets);
	}
}
