/*
 * Fills a Media-typed admin field from submitted media JSON. It reuses an existing Media record
 * with the same URL or, failing that, creates one from the matching static asset. retrieveMedia
 * first checks canHandle. It then either clears the field for a blank submission, or converts the
 * JSON, resolves a Media through findOrCreateMedia and writes it onto the instance through the
 * request's field manager. When nothing is resolved it reports NOT_HANDLED, so the manager can go
 * on to other handlers.
 */
package io.lanrara.openadmin.server.service.persistence.module.provider.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.media.domain.service.MediaService;
import io.lanrara.common.util.ExceptionUtil;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.util.Tuple;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.web.service.MediaBuilderService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(
		manager = "blMediaFieldPersistenceProviderExtensionManager"
		, priority = 100
		)
public class DirectMappingMediaFieldPersistenceProviderExtensionHandler extends AbstractMediaFieldPersistenceProviderExtensionHandler {
    private static final Logger log = LoggerFactory.getLogger(DirectMappingMediaFieldPersistenceProviderExtensionHandler.class);
    
    @Resource(name = "blMediaBuilderService")
    protected MediaBuilderService mediaBuilderService;

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;
    
    @Resource(name = "rcmMediaService")
    protected MediaService mediaService;
	
	/**
	 * Static, so one cached value serves every instance; it stays null until
	 * getStaticAssetUrlPrefix first fills it.
	 */
	private static String ASSET_PREFIX;

    protected boolean canHandle(Object instance, PopulateValueRequest request) {
		// Only MEDIA fields qualify that are not reached through a to-one parent property and
		// whose request return type is exactly Media; a null field type is rejected before equals
		// is called.
		return request.getMetadata().getFieldType() != null && request.getMetadata().getFieldType().equals(SupportedFieldType.MEDIA) && request.getMetadata().getToOneParentProperty() == null && request.getReturnType().equals(Media.class);
	}
	

	@Override
    public ExtensionResultStatusType retrieveMedia(Object instance, PopulateValueRequest request, ExtensionResultHolder<Tuple<Media, Boolean>> resultHolder) {
		if (canHandle(instance, request)) {
			// A blank value clears the field to null and is reported HANDLED with a (null, true)
			// tuple; a failed clear is only printed and still counts as handled.
			if (!StringUtils.isNotBlank(request.getRequestedValue())) {
			    Tuple<Media, Boolean> tuple = new Tuple<Media, Boolean>(null, true);
			    
			    try {
                    request.getFieldManager().setFieldValue(instance, request.getProperty().getName(), null);
                } catch (IllegalAccessException | InstantiationException e) {
                    ExceptionUtil.printStackTrace(e);
                }
			    resultHolder.setResult(tuple);
				return ExtensionResultStatusType.HANDLED;
			}
			
			try {
				// The un-HTML-encoded property value is parsed here, not the requested value
				// checked above.
				Media newMedia = mediaBuilderService.convertJsonToMedia(request.getProperty().getUnHtmlEncodedValue(), getStartingValueType(request));
				if (newMedia != null) {
					/* 
					 * 1. Find Media with the given URL
					 * 2. If returned Media is not null, return it
					 * 3. If returned Media is null, create a new one from the matching static asset
					 */
					String url = newMedia.getUrl();
					Media media = findOrCreateMedia(request, url);
					
					// A null here (no converted media, or neither a Media nor an asset for the
					// URL) falls through to NOT_HANDLED and leaves the field untouched.
					if (media != null) {
					    Tuple<Media, Boolean> tuple = new Tuple<Media, Boolean>(media, true);
	                    request.getFieldManager().setFieldValue(instance, request.getProperty().getName(), media);
					    resultHolder.setResult(tuple);
		                return ExtensionResultStatusType.HANDLED;
					}
				}
			} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			    ExceptionUtil.printStackTrace(e);
			}
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
	
	private Media findOrCreateMedia(PopulateValueRequest request, String url) {
		
		Media media = mediaService.findMediaByUrl(url);
		if (media == null) {
		    String prefix = getStaticAssetUrlPrefix();
		    // Example: with a prefix of "/static", the URL "/Static/img/a.png" becomes
		    // "/img/a.png" because the removal ignores case; a URL without the prefix is passed on
		    // unchanged.
		    String fullUrl = StringUtils.removeStartIgnoreCase(url, prefix);
		    StaticAsset asset = staticAssetService.findStaticAssetByFullUrl(fullUrl);	
			if (asset != null) {
				media = new MediaImpl();
				media.setAltText(asset.getAltText());
				media.setTags(request.getProperty().getName());
				media.setTitle(asset.getTitle());
				// The URL is saved as submitted, prefix included, so it matches the key used in
				// the findMediaByUrl lookup above.
				media.setUrl(url);
				media = mediaService.save(media);
			}
		}
		return media;
	}
	
	/**
     * Returns the static asset URL prefix with a leading slash, cached after the first lookup.
     * 
     * @return the static asset URL prefix
     */
    protected String getStaticAssetUrlPrefix() {
        // The stored value always starts with "/" and so is never blank, which means the prefix
        // service is asked only until the first successful fill.
        if (StringUtils.isBlank(ASSET_PREFIX)) {
            ASSET_PREFIX = "/" + staticAssetPathService.getStaticAssetUrlPrefix();
        }
        return ASSET_PREFIX;
    }

}
