/*
 * Defines the two access-log kinds, sign-in and sign-up, as EnumType constants. The statistics
 * queries compare the log's access type with their type strings.
 */
package io.lanrara.core.statistic.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 고객 접속 기록의 종류
 */
public class CustomerAccessType extends EnumType<CustomerAccessType> {

    private static final long serialVersionUID = 1L;

    /**
     * The statistics service also checks for this constant to switch to counting distinct
     * customers.
     */
    public static final CustomerAccessType SIGNIN = new CustomerAccessType(100, "SIGNIN", "Sign In", "로그인", "signin");
    public static final CustomerAccessType SIGNUP = new CustomerAccessType(200, "SIGNUP", "Sign Up", "회원 가입", "signup");

    public CustomerAccessType(int order, String type, String friendlyType, String description, String translateKey) {
        super(order, type, friendlyType, description, translateKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.customer.access.type.";
    }
}
