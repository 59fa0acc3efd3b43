/*
 * Names the two kinds of section note, NOTE with order 100 and LOG with order 200, as EnumType
 * constants that each carry a type code, friendly text, description and message key.
 */
package io.lanrara.framework.admin.section.service.type;

import io.lanrara.common.enumeration.EnumType;

public class SectionNoteType extends EnumType<SectionNoteType> {

	public static final SectionNoteType NOTE = new SectionNoteType(100, "NOTE", "Note", "메모", "note");
	public static final SectionNoteType LOG = new SectionNoteType(200, "LOG", "Log", "로그", "log");

	protected String getPrefix() {
		return "global.type.section.note.type.";
	}

	public SectionNoteType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
