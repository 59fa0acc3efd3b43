/*
 * Declares an admin controller that adds nothing to its inherited behavior.
 */
package io.lanrara.framework.admin.controller;

import org.dalnovan.openadmin.web.controller.AdminAbstractController;

public class ExportController extends AdminAbstractController {
}
