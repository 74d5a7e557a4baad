/*
 * Builds a dynamic proxy for the SDK's listener interface, initialises the SDK certificate when
 * one is stored, then calls whichever InitSdk signature the SDK exposes. The proxy is the only
 * path to the updater: it forwards the first IdSupplier argument of any listener call, whatever
 * the method is. Failures in class loading, method lookup or invocation are logged and end the
 * request without calling the updater.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Asks the device's MSA id service (MIIT OAID SDK, com.bun.miitmdid) for the OAID and hands the
 * supplier to the updater. The SDK is reached by reflection: when it is not in the app, or
 * refuses the request, the updater is not called and the caller's fallback lookup stands.
 * The SDK certificate is read from the pref "oaidCert".
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";
    private static final String HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LISTENER = "com.bun.miitmdid.interfaces.IIdentifierListener";

    public interface AppIdsUpdater {
        void onIdsValid(IdSupplier idSupplier);
    }

    /**
     * This may be null; the proxy then ignores the supplier it receives.
     */
    private final AppIdsUpdater mUpdater;

    public OaidHelper(AppIdsUpdater updater) {
        this.mUpdater = updater;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        Class<?> helper;
        Class<?> listenerClass;
        try {
            helper = Class.forName(HELPER);
            listenerClass = Class.forName(LISTENER);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "MSA SDK not present");
            return;
        }
        try {
            // Certificate initialisation runs before InitSdk and is skipped when no certificate is
            // stored.
            String cert = (String) SharedPreferenceUtil.getPreference(context, "oaidCert", "");
            if (!TextUtils.isEmpty(cert)) {
                Method initCert = helper.getMethod("InitCert", Context.class, String.class);
                initCert.invoke(null, context, cert);
            }
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Object methods are answered locally (identity equality, identity
                            // hash, and the tag for toString), so storing or comparing the proxy
                            // never reaches the updater.
                            if (method.getDeclaringClass() == Object.class) {
                                if ("equals".equals(method.getName())) {
                                    return proxy == args[0];
                                }
                                return "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : TAG;
                            }
                            // args is null for a callback that takes no parameters; only the first
                            // IdSupplier found is forwarded.
                            if (args != null) {
                                for (Object arg : args) {
                                    if (arg instanceof IdSupplier) {
                                        if (mUpdater != null) {
                                            mUpdater.onIdsValid((IdSupplier) arg);
                                        }
                                        break;
                                    }
                                }
                            }
                            return null;
                        }
                    });
            Method init = findInit(helper, listenerClass);
            if (init == null) {
                Log.w(TAG, "MSA InitSdk not found");
                return;
            }
            // The six-parameter form receives the three id flags; the three-parameter form has no
            // place for them, so there they are dropped.
            Object code = init.getParameterTypes().length == 6
                    ? init.invoke(null, context, true, isGetOAID, isGetVAID, isGetAAID, listener)
                    : init.invoke(null, context, true, listener);
            // The return value is only logged, because the ids themselves arrive later through the
            // proxy.
            Log.d(TAG, "InitSdk result " + code);
        } catch (Exception e) {
            Log.e(TAG, "MSA request failed: " + e);
        }
    }

    /** InitSdk(Context, boolean, boolean, boolean, boolean, listener) or InitSdk(Context, boolean, listener). */
    private static Method findInit(Class<?> helper, Class<?> listenerClass) {
        try {
            // The six-parameter form is tried first, so an SDK that exposes both forms gets the
            // flags.
            return helper.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, listenerClass);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            return helper.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }
}
