/*
 * Carries one section note's data between the service and the view. Every field has Lombok getters
 * and setters, and the chained with* methods each return this. Most with* methods store their
 * argument unchanged, but three reshape it: contents gain HTML line breaks, an asset URL also
 * fills fileName, and a LocalDateTime becomes fixed-format text. The plain setters skip these
 * changes, so code that needs them must call the with* form.
 */
package io.lanrara.framework.admin.section.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
public class SectionNoteDTO implements Serializable {

    @Getter
    @Setter
    protected String sectionKey;

    @Getter
    @Setter
    protected Long entityId;

    @Getter
    @Setter
    protected Long sectionNoteId;

    @Getter
    @Setter
    protected String name;

    @Getter
    @Setter
    protected String title;

    @Getter
    @Setter
    protected String contents;

    @Getter
    @Setter
    protected String tags;

    @Getter
    @Setter
    protected String createdAt;

    @Getter
    @Setter
    protected Boolean owned;

    @Getter
    @Setter
    protected String mimeType;

    @Getter
    @Setter
    protected String assetUrl;

    @Getter
    @Setter
    protected String fileName;

    /**
     * Sets only the owning section key and entity id; every other field stays null until a with*
     * call or setter fills it.
     */
    public SectionNoteDTO(String sectionKey, Long entityId) {
        this.sectionKey = sectionKey;
        this.entityId = entityId;
    }

    public SectionNoteDTO withSectionNoteId(Long sectionNoteId) {
        this.sectionNoteId = sectionNoteId;
        return this;
    }

    public SectionNoteDTO withSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
        return this;
    }

    public SectionNoteDTO withEntityId(Long entityId) {
        this.entityId = entityId;
        return this;
    }

    public SectionNoteDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Turns each newline into a <br> tag, so "a\nb" is stored as "a<br>b". A null argument stays
     * null under StringUtils.replace.
     */
    public SectionNoteDTO withContents(String contents) {
        this.contents = StringUtils.replace(contents, "\n", "<br>");
        return this;
    }

    public SectionNoteDTO withTags(String tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Takes fileName from the text after the last slash, so ".../files/report.pdf" gives
     * "report.pdf". A blank URL keeps any earlier fileName, while assetUrl is still replaced.
     */
    public SectionNoteDTO withAssetUrl(String assetUrl) {
        if (StringUtils.isNotBlank(assetUrl)) {
            String fileName = StringUtils.substringAfterLast(assetUrl, "/");
            this.fileName = fileName;
        }

        this.assetUrl = assetUrl;
        return this;
    }

    /**
     * Stores the time as text in the pattern yyyy-MM-dd'T'HH:mm:ss: a literal T between date and
     * time, whole seconds kept, fractions and zone dropped.
     */
    public SectionNoteDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = LocalDateTimeUtil.format(createdAt, "yyyy-MM-dd'T'HH:mm:ss");
        return this;
    }

    public SectionNoteDTO withName(String name) {
        this.name = name;
        return this;
    }

    public SectionNoteDTO withOwned(Boolean owned) {
        this.owned = owned;
        return this;
    }

    public SectionNoteDTO withMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }
}
