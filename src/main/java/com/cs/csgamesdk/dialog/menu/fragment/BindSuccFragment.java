/*
 * Shows the result screen after a phone number is bound: a masked copy of the number, and a button
 * leading to the gift list that is greyed when no gift code was passed. newInstance packs the
 * number and gift code into the argument bundle, and onCreateView reads them back into fields
 * before initViews uses them. The click handlers then move to the gift list, to the change-number
 * screen, or back.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

@Content("cs_fragment_bind_mobile2")
public class BindSuccFragment extends AbsFragment {
    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("tv_mobile")
    TextView tv_mobile;
    @ViewField("btn_confirm")
    Button btn_confirm;
    /**
     * Starts as an empty string so initViews has text to mask when the fragment has no arguments;
     * giftCode stays null in that case.
     */
    private String mobile = "";
    private String giftCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
            giftCode = getArguments().getString("giftCode");

        }
        initViews();
        View contentView = FragmentKnife.contentView();
        return contentView;
    }

    public static BindSuccFragment newInstance(String mobile, String giftCode) {
        BindSuccFragment fragment = new BindSuccFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("giftCode", giftCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        title.setText("绑定手机");
        // Keeps the first three and last four of eleven consecutive digits and hides the middle
        // four, e.g. 13812345678 becomes 138****5678; a string without such a run is shown
        // unchanged.
        String phone_s = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        String s = "绑定手机：" + phone_s + "\n您可以通过该号码修改绑定手机";
        tv_mobile.setText(s);

        // A null gift code only changes the button's label and gives it a grey background; confirm
        // still opens the gift list.
        if(giftCode == null){
            btn_confirm.setText("绑定礼包码已领取");
            btn_confirm.setBackground((mActivity.getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_btn_gray"))));
        }
    }

    @Click("btn_confirm")
    private void confirm(View view){
        GiftFragment giftCodeFragment = new GiftFragment();
        switchFragment(giftCodeFragment);
    }

    @Click("tv_change_mobile")
    private void changeMobile(View view) {//修改绑定手机

        ReportCenterManager.getInstance().reportEvent(new EventItem(307,"float_set_mobile_bind_reset",0, "","",true),null);

        // Replaces the content container without recording the transaction on the back stack.
        getFragmentManager().beginTransaction().replace(ResourceUtil.getId(mActivity,"cs_ll_content"), BindMobile3Fragment.getInstance(mobile)).commit();

    }


    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }

    private void switchFragment(Fragment fragment) {
        // Unlike changeMobile, records the replacement on the back stack, so popping it returns to
        // this screen.
        getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment,null).addToBackStack(null).commit();
    }

}
