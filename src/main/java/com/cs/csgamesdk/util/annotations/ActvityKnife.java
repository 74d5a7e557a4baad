package com.cs.csgamesdk.util.annotations;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Binds an activity against its window. An activity that has set no content yet gets its
 * @Content layout first.
 */
public class ActvityKnife {

    public static void inject(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if ((content == null || content.getChildCount() == 0) && Knife.layoutName(activity.getClass()) != null) {
            activity.setContentView(Knife.layoutId(activity, activity.getClass()));
        }
        Knife.bind(activity, activity.getWindow().getDecorView(), activity);
    }
}
