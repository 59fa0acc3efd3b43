/*
 * Registers the form service bean; the class declares no members.
 */
package io.lanrara.cms.entity.service;

import org.springframework.stereotype.Service;

@Service("rcmCustomEntityFormService")
public class CustomEntityFormServiceImpl implements CustomEntityFormService {
}
