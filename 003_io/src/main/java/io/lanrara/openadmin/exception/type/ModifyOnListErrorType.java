/*
 * An error type built on the project's EnumType, with an HTTP status code attached to each
 * constant. It defines one constant, NO_MODIFY_ON_LIST_ID, which reports a missing target id list
 * with status 400.
 */
package io.lanrara.openadmin.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class ModifyOnListErrorType extends EnumType<ModifyOnListErrorType> implements ErrorType {
    /**
     * The status comes from HttpStatus.BAD_REQUEST.value(), which is 400.
     */
    public static final ModifyOnListErrorType NO_MODIFY_ON_LIST_ID = new ModifyOnListErrorType(
            "NO_MODIFY_ON_LIST_ID",
            "No target ids",
            "변경할 대상 ID 가 존재하지 않습니다.",
            "no.modify.on.list.id",
            HttpStatus.BAD_REQUEST.value()
    );

    /**
     * HTTP status for this error, set once in the constructor and read through getStatus.
     */
    int status;

    protected String getPrefix() {
        return "global.type.modify.on.list.error.type.";
    }

    public ModifyOnListErrorType(String type, String friendlyType, String description, String translatedType, int status) {
        super(100, type, friendlyType, description, translatedType);

        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
