/*
 * Sends an event to the report-center module purely through reflection, so ReportCenterManager and
 * EventItem are never referenced directly. It loads both classes by name, fetches the manager's
 * singleton, builds an EventItem and calls reportEvent(EventItem, Map) on it. Any lookup or
 * invocation failure is printed and swallowed, so callers never see an exception.
 */
package com.cs.csgamesdk.util;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射调用 ReportCenterManager 的事件上报方法
 */
public class ReportCenterReflector {
    public static void reportEventRef(String eid,int action_value,String register_referer,String reason,boolean android_id,Map<String,Object> trMap){
            try {
                // 1. 获取类对象
                Class<?> reportCenterClass = Class.forName("com.cs.report.center.ReportCenterManager");
                Class<?> eventItemClass = Class.forName("com.cs.report.center.EventItem");
                
                // 2. 获取单例实例
                Method getInstance = reportCenterClass.getDeclaredMethod("getInstance");
                // Invoking with a null receiver requires getInstance to be static.
                Object instance = getInstance.invoke(null);
                
                Constructor<?> constructor = eventItemClass.getConstructor(
                        int.class, String.class, int.class, String.class, String.class, boolean.class
                );
                // The constructor must take exactly (int, String, int, String, String, boolean).
                // The first int is always 1007, and the remaining arguments follow the parameters
                // in order.
                Object event = constructor.newInstance(1007, eid, action_value, register_referer, reason, android_id);
                
                // 3. 打印所有 reportEvent 方法的参数类型
                String methodName = "reportEvent";
                // This loop only prints diagnostics: it writes each public reportEvent overload's
                // parameter types to standard output, and the names appear only on API 26 and
                // above, where getTypeName exists.
                for (Method method : reportCenterClass.getMethods()) {
                    if (method.getName().equals(methodName)) {
                        System.out.println("  -> " + method.getName() + ", params: ");
                        for (Class<?> param : method.getParameterTypes()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                System.out.println("      " + param.getTypeName());
                            }
                        }
                    }
                }
                
                
                // 4. 通过反射调用 reportEvent 方法
                Method reportEvent = reportCenterClass.getMethod(
                        "reportEvent", eventItemClass, Map.class
                );
                
                // An exception thrown inside reportEvent arrives wrapped in
                // InvocationTargetException and lands in the generic catch below.
                reportEvent.invoke(instance, event, trMap);
                
                
            } catch (ClassNotFoundException e) {
                System.err.println("类未找到: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                System.err.println("找不到方法: " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    
}
