/*
 * Reflection engine behind the knife entry classes. layoutName and layoutId turn a class's
 * @Content annotation into a layout resource id. bind walks the target's class chain; for each
 * @ViewField, @Click and @CheckedChange it turns the id name into a resource id through
 * ResourceUtil and finds the view under the given root. Fields are assigned the view directly.
 * Methods get listeners that call them reflectively on the target when the event fires. Both walks
 * stop at the first class in an android. or java. package.
 */
package com.cs.csgamesdk.util.annotations;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.cs.csgamesdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shared binding work of DialogKnife, FragmentKnife and ActvityKnife: ids are resolved by name
 * through ResourceUtil and looked up under the given root view.
 */
final class Knife {

    private static final String TAG = "Knife";

    private Knife() {
    }

    /** The @Content layout name of the class or of its nearest annotated superclass, or null. */
    static String layoutName(Class<?> clazz) {
        // The walk starts at the class itself, so a subclass's @Content overrides one declared on
        // a superclass.
        for (Class<?> c = clazz; c != null && !isFramework(c); c = c.getSuperclass()) {
            Content content = c.getAnnotation(Content.class);
            if (content != null) {
                return content.value();
            }
        }
        return null;
    }

    /**
     * Fails loudly instead of handing 0 to setContentView. A class with no annotation throws, and
     * so does a name that resolves to id 0.
     */
    static int layoutId(Context context, Class<?> clazz) {
        String name = layoutName(clazz);
        if (name == null) {
            throw new IllegalStateException(clazz.getName() + " has no @Content layout");
        }
        int id = ResourceUtil.getLayoutId(context, name);
        if (id == 0) {
            throw new IllegalStateException("layout not found: " + name);
        }
        return id;
    }

    /** Binds @ViewField fields, @Click and @CheckedChange methods of target against root. */
    static void bind(final Object target, View root, Context context) {
        // Each class in the chain scans its own declared members, so private fields and methods of
        // app superclasses are bound as well.
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                if (viewField == null) {
                    continue;
                }
                View view = find(root, context, viewField.value());
                // A view that is missing is only logged, and the field keeps its old value, so it
                // can still be null when used later.
                if (view == null) {
                    Log.w(TAG, "view not found: " + viewField.value() + " for " + c.getSimpleName() + "." + field.getName());
                    continue;
                }
                // A type mismatch throws, for example an ImageView field whose id names a
                // TextView.
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("view " + viewField.value() + " is a " + view.getClass().getName()
                            + ", field " + c.getSimpleName() + "." + field.getName() + " needs " + field.getType().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click != null) {
                    // setAccessible lets private handler methods be called from the listener.
                    method.setAccessible(true);
                    for (String name : click.value()) {
                        View view = find(root, context, name);
                        if (view == null) {
                            Log.w(TAG, "click view not found: " + name);
                            continue;
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A method with no parameters is called bare. Any other method is
                                // passed the clicked view, so it must take exactly one
                                // View-compatible parameter.
                                if (method.getParameterTypes().length == 0) {
                                    invoke(method, target);
                                } else {
                                    invoke(method, target, v);
                                }
                            }
                        });
                    }
                }
                CheckedChange checked = method.getAnnotation(CheckedChange.class);
                if (checked != null) {
                    method.setAccessible(true);
                    for (String name : checked.value()) {
                        View view = find(root, context, name);
                        // instanceof is also false for null, so ids that do not resolve and
                        // non-checkable views are both skipped here.
                        if (!(view instanceof CompoundButton)) {
                            Log.w(TAG, "checkable view not found: " + name);
                            continue;
                        }
                        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                invoke(method, target, buttonView, isChecked);
                            }
                        });
                    }
                }
            }
        }
    }

    private static View find(View root, Context context, String name) {
        int id = ResourceUtil.getId(context, name);
        // An id of 0 is treated as an unknown name, and no lookup is made.
        return id == 0 ? null : root.findViewById(id);
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            // Unwrapping rethrows the handler's own RuntimeException or Error unchanged. Only
            // checked causes get wrapped in a new RuntimeException.
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        // Matching is by package prefix only, so classes in any other package, including other
        // libraries, are scanned.
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
