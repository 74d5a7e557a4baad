package com.cs.csgamesdk.util.annotations;

import android.app.Dialog;

/**
 * Binds a dialog: sets the @Content layout as its content view, then fills its @ViewField fields
 * and wires its @Click and @CheckedChange methods.
 */
public class DialogKnife {

    public static void inject(Dialog dialog) {
        dialog.setContentView(Knife.layoutId(dialog.getContext(), dialog.getClass()));
        Knife.bind(dialog, dialog.getWindow().getDecorView(), dialog.getContext());
    }
}
