/*
 * Holds the account and password that prefill the simulated login forms.
 */
package com.lib.cymaster;

public class Test {
    /**
     * 主动测试用账号
     */
    public static final String TEST_ACCOUNT = "20231114";

    /**
     * 主动测试用密码
     */
    public static final String TEST_PWD = "231114";
}
