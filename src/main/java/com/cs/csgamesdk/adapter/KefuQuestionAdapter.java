/*
 * Binds Question items to FAQ rows whose answer view starts hidden. The fold state lives on the
 * answer view itself: its tag records which Question the row last showed, and its visibility
 * records whether the answer is open. getView only resets and reads that state and never opens an
 * answer; the arrow icon follows the state on each bind.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Question;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * FAQ rows of the customer-service page (row cs_adapter_kefu_question): the question, and its
 * answer (cs_txt_kefu_question_content) folded until the row is tapped.
 */
public class KefuQuestionAdapter extends ArrayAdapter<Question> {

    public KefuQuestionAdapter(Context context, List<Question> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_adapter_kefu_question"), parent, false);
            ((TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_txt_kefu_question_content"))).setVisibility(View.GONE);
        }
        TextView title = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_txt_kefu_question_title"));
        TextView content = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_txt_kefu_question_content"));
        ImageView arrow = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_img_kefu_question_up"));
        Question item = getItem(position);
        // The tag is compared by identity: when a recycled row gets a different Question its
        // answer is folded again, so an open state never carries over to another question, while a
        // rebind of the same Question keeps it.
        if (content.getTag() != item) {
            content.setVisibility(View.GONE);
            content.setTag(item);
        }
        title.setText(item.getTitle());
        content.setText(item.getContent());
        arrow.setImageResource(ResourceUtil.getDrawableId(getContext(),
                content.getVisibility() == View.VISIBLE ? "cs_up" : "cs_down"));
        return convertView;
    }
}
