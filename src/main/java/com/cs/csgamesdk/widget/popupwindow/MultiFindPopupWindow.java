/*
 * Offers a fixed two-entry list and hands the chosen Find, with its type number, to the listener.
 * A pick made while no listener is set does nothing.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;

import com.cs.csgamesdk.entity.Find;

import java.util.ArrayList;
import java.util.List;

/**
 * Recovery-method picker of the find-password dialog: by phone (type 1) or by security question
 * (type 2).
 */
public class MultiFindPopupWindow extends ListPopup<Find> {

    public interface OnItemClickListener {
        void onItemClick(Find find);
    }

    private OnItemClickListener mListener;

    public MultiFindPopupWindow(Context context, int width) {
        // Reuses the security-question popup and row layouts; no icon id is passed.
        super(context, width, methods(), "cs_popup_selectquestion", "lv_selectquestion",
                "cs_adapter_selectquesion", "txt_selectqueston_question", null);
    }

    private static List<Find> methods() {
        List<Find> list = new ArrayList<>();
        // Order is fixed, phone first and then question, and the type number lets the caller
        // branch on the choice.
        list.add(new Find("手机找回", 1));
        list.add(new Find("密保找回", 2));
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String labelOf(Find item) {
        return item.getName();
    }

    @Override
    void onPick(Find item) {
        if (mListener != null) {
            mListener.onItemClick(item);
        }
    }
}
