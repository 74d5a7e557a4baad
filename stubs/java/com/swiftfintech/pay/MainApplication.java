// Stand-in for com.swiftfintech.pay.MainApplication (SwiftPass SDK): its trade-type constants.
package com.swiftfintech.pay;

public class MainApplication {

    /** Trade type of a payment through a WeChat mini program. */
    public static final String PAY_MINI_PROGRAM = "pay.weixin.jspay.mini";
}
