/*
 * Marker type for export settings that are stored or sent in serialised form.
 */
package io.lanrara.framework.admin.export.domain;

import java.io.Serializable;

public interface ExportConfig extends Serializable {
}
