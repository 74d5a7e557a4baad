/*
 * Turns the server's question array into display strings for ListPopup. The listener receives the
 * picked text, not an index.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Security-question picker. The server's question list is either plain strings or objects whose
 * "question" (or "title", "name") member holds the text.
 */
public class MultiQuestionPopupWindow extends ListPopup<String> {

    public interface OnItemClickListener {
        void onItemClick(String question);
    }

    private OnItemClickListener mListener;

    public MultiQuestionPopupWindow(Context context, int width, JSONArray data) {
        super(context, width, questions(data), "cs_popup_selectquestion", "lv_selectquestion",
                "cs_adapter_selectquesion", "txt_selectqueston_question", null);
    }

    private static List<String> questions(JSONArray data) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list and so an empty popup.
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item instanceof JSONObject) {
                JSONObject object = (JSONObject) item;
                // Lookup tries "question", then "title", then "name", and an object with none of
                // them is dropped. Positions may therefore not match the source array:
                // [{"title":"A"}, {}, "B"] gives ["A", "B"].
                String text = object.getString("question");
                if (text == null) {
                    text = object.getString("title");
                }
                if (text == null) {
                    text = object.getString("name");
                }
                if (text != null) {
                    list.add(text);
                }
            } else if (item != null) {
                // Non-object entries such as strings or numbers are shown through toString, and
                // null entries are skipped.
                list.add(item.toString());
            }
        }
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String labelOf(String item) {
        return item;
    }

    @Override
    void onPick(String item) {
        if (mListener != null) {
            mListener.onItemClick(item);
        }
    }
}
