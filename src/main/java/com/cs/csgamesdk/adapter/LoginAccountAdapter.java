/*
 * Shows each Account in the row cs_item_find_account as two labelled text lines, "账号：" followed by
 * the user name and "密码：" followed by the saved password.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * Rows of the "history" tab of the find-password dialog: accounts logged in on this device with
 * their saved password (row cs_item_find_account).
 */
public class LoginAccountAdapter extends ArrayAdapter<Account> {

    public LoginAccountAdapter(Context context, List<Account> objects) {
        // Resource id 0 because getView inflates its own row.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_item_find_account"), parent, false);
        }
        Account account = getItem(position);
        TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_item_find_account"));
        TextView password = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_item_find_password"));
        // A null Account leaves the texts untouched, so a recycled row would keep showing the
        // previous account.
        if (account != null) {
            name.setText("账号：" + account.getUserName());
            password.setText("密码：" + account.getPassword());
        }
        return convertView;
    }
}
