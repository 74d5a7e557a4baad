package com.taldalia.sdk.platform;

import com.taldalia.sdk.ProductQueryResult;
import com.taldalia.sdk.verify.UToken;

import java.util.List;

/**
 * Results the SDK hands to the game. Codes: init 1 success / 2 fail; login 4 success / 5 fail;
 * pay 11 fail.
 */
public interface TaldaLiaInitListener {

    void onInitResult(int code, String msg);

    void onStateRequestResult(String result);

    void onQueryAgeResult(int age);

    void onBindPhoneQueryResult(int result);

    void onExtendedFunctionInterface(int code, boolean result, String msg);

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onRealNameResult(int age);

    void onLoginResult(int code, UToken uToken);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onSwitchAccount();

    void onBindPhoneResult(int result);
}
