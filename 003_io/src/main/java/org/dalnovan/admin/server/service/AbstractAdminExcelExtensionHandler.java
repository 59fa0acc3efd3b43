/*
 * Empty base class for Excel extension handlers, keeping the interface's default methods.
 */
package org.dalnovan.admin.server.service;

public abstract class AbstractAdminExcelExtensionHandler implements AdminExcelExtensionHandler {
}
