/*
 * Reads the current notice from the NoticeBean singleton when the views are set up, sets the title
 * when one is given, and fills the WebView. Inline HTML takes priority over the page URL; when
 * both are empty the WebView stays blank. The confirm button only dismisses.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * Launch notice shown after login (the notice in NoticeBean, position 2): its HTML content, or
 * its page url when it has no content. LoginSuccessHandler continues its chain on dismiss.
 */
@Content("cs_dialog_notice")
public class NoticeDialog extends AbsDialog {

    @ViewField("tv_notic_title")
    TextView tv_notic_title;
    @ViewField("wv_notice_content")
    WebView wv_notice_content;

    public NoticeDialog(Context context) {
        super(context, 0.8f, 0.85f);
    }

    @Override
    protected void initViews() {
        NoticeBean.NoticeData data = NoticeBean.getInstance().getData();
        // With no notice data all three values are null, so the title keeps the layout's text and
        // nothing is loaded.
        String title = data == null ? null : data.getTitle();
        String content = data == null ? null : data.getContent();
        String url = data == null ? null : data.getUrl();
        if (!TextUtils.isEmpty(title)) {
            tv_notic_title.setText(title);
        }
        WebSettings settings = wv_notice_content.getSettings();
        // JavaScript is enabled for both the inline HTML and the loaded page; zoom is turned off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        if (!TextUtils.isEmpty(content)) {
            // Loaded as inline HTML in utf-8 with no base URL.
            wv_notice_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            wv_notice_content.loadUrl(url);
        }
    }

    @Click("bt_notice")
    private void confirm(View view) {
        dismiss();
    }
}
