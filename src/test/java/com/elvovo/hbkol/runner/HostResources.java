package com.elvovo.hbkol.runner;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host phone's resource lookup by name: a phone's asset manager reads "@type/name" as
 * "type/name" (it skips a leading '@'); Robolectric's port of it does not, so this does that one
 * step and leaves the rest to the real lookup.
 */
@Implements(Resources.class)
public class HostResources extends ShadowResources {

    @RealObject
    private Resources self;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String n = name != null && name.startsWith("@") ? name.substring(1) : name;
        return reflector(ResourcesReflector.class, self).getIdentifier(n, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
