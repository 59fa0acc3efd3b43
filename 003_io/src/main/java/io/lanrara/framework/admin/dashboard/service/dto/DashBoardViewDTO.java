/*
 * Serializable marker type with no fields or methods.
 */
package io.lanrara.framework.admin.dashboard.service.dto;

import java.io.Serializable;

public class DashBoardViewDTO implements Serializable {
}
