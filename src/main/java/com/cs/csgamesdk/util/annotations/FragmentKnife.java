package com.cs.csgamesdk.util.annotations;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a fragment: inflates its @Content layout, fills its @ViewField fields and wires its
 * @Click and @CheckedChange methods. The inflated root is kept until the next inject and handed
 * back by mContentView(), which onCreateView returns.
 */
public class FragmentKnife {

    private static View sContentView;

    public static void inject(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Knife.layoutId(inflater.getContext(), fragment.getClass()), container, false);
        sContentView = root;
        Knife.bind(fragment, root, inflater.getContext());
    }

    public static View mContentView() {
        return sContentView;
    }
}
