package com.cs.csgamesdk.util.annotations;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a fragment: inflates its @Content layout, fills its @ViewField fields and wires its
 * @Click and @CheckedChange methods. The inflated root is kept until the next inject, or until it
 * is detached from its window, and handed
 * back by contentView(), which onCreateView returns.
 */
public class FragmentKnife {

    private static View sContentView;

    public static void inject(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Knife.layoutId(inflater.getContext(), fragment.getClass()), container, false);
        sContentView = root;
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (sContentView == v) {
                    sContentView = null;
                }
            }
        });
        Knife.bind(fragment, root, inflater.getContext());
    }

    public static View contentView() {
        return sContentView;
    }
}
