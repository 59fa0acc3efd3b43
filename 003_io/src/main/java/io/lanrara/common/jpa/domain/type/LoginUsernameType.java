/*
 * Extensible enumeration of what value serves as a login ID. USERNAME, with order 100, is the only
 * constant declared here, and other code can add more through the public constructor.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 로그인 아이디로 쓰는 값의 유형
 */
public class LoginUsernameType extends EnumType<LoginUsernameType> {

    private static final long serialVersionUID = 1L;

    public static final LoginUsernameType USERNAME = new LoginUsernameType(100, "USERNAME", "Username", "아이디", "username");

    @Override
    protected String getPrefix() {
        return "global.type.login.username.type.";
    }

    public LoginUsernameType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }
}
