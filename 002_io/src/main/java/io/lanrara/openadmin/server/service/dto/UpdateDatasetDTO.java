package io.lanrara.openadmin.server.service.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The JPQL update of a "modify on list" and its parameters.
 */
@Getter
@AllArgsConstructor
public class UpdateDatasetDTO {

    private String sql;

    private Map<String, Object> parameters;
}
