/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.admin.web.service;

import javax.annotation.Resource;

import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridRecord;
import org.dalnovan.openadmin.web.form.component.MediaField;
import org.springframework.stereotype.Service;

@Service("blAssetFormBuilderService")
public class AssetFormBuilderServiceImpl implements AssetFormBuilderService {

    protected static final String THUMBNAIL = "thumbnail";

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Override
    public void addImageThumbnailField(ListGrid listGrid, String urlField) {
        if (listGrid == null) {
            return;
        }
        MediaField header = new MediaField();
        header.withName(THUMBNAIL)
                .withFriendlyName("Asset_thumbnail")
                .withFieldType(SupportedFieldType.IMAGE.toString())
                .withOrder(Integer.MIN_VALUE)
                .withReadOnly(true)
                .withFilterSortDisabled(true);
        header.setHeight("50");
        header.setWidth("50");
        listGrid.getHeaderFields().add(header);

        for (ListGridRecord record : listGrid.getRecords()) {
            String url = record.getField(urlField).getValue();
            MediaField thumbnail = new MediaField();
            thumbnail.withName(THUMBNAIL)
                    .withFieldType(SupportedFieldType.IMAGE.toString())
                    .withValue(toAssetUrl(url))
                    .withDisplayValue(toAssetUrl(url))
                    .withReadOnly(true);
            thumbnail.setHeight("50");
            thumbnail.setWidth("50");
            record.addField(thumbnail);
        }
    }

    /** the url as served: the asset url prefix in front of a relative asset url; full and empty urls as they are */
    protected String toAssetUrl(String url) {
        if (url == null || url.trim().isEmpty() || url.contains("://")) {
            return url;
        }
        String prefix = "/" + staticAssetPathService.getStaticAssetUrlPrefix();
        if (url.startsWith(prefix + "/")) {
            return url;
        }
        return prefix + (url.startsWith("/") ? url : "/" + url);
    }
}
