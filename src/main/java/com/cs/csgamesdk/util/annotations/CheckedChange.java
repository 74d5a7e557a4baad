package com.cs.csgamesdk.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CompoundButton id names whose checked changes call the annotated method, declared as
 * void m(CompoundButton, boolean).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckedChange {
    String[] value();
}
