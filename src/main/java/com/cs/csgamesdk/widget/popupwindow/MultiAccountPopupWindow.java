/*
 * Feeds ListPopup with saved login accounts and forwards the picked one to the listener set by
 * setOnItemClickListener. A pick made while no listener is set is dropped.
 */
package com.cs.csgamesdk.widget.popupwindow;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saved-account picker under the account field of the login dialog: the accounts stored in
 * "cslogin" for this game, newest first, one row per user name.
 */
public class MultiAccountPopupWindow extends ListPopup<Account> {

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    private OnItemClickListener mListener;

    public MultiAccountPopupWindow(Context context, int width) {
        super(context, width, savedAccounts(), "cs_popup_miltiaccount", "lv_miltiaccount",
                "cs_adapter_miltiaccount", "txt_multiaccount_username", null);
    }

    private static List<Account> savedAccounts() {
        List<Account> result = new ArrayList<>();
        List<Account> all = CommonUtil.getAllAccount("cslogin");
        if (all == null) {
            return result;
        }
        // Without game params, no game filter is applied.
        String gameId = CSGameSDK.mGameParams == null ? null : CSGameSDK.mGameParams.getGameId();
        Set<String> seen = new HashSet<>();
        // The stored list is walked from its end, so later-saved entries come first. Example: [a,
        // b, a] yields a (index 2), then b, and the earlier a is skipped as a duplicate.
        for (int i = all.size() - 1; i >= 0; i--) {
            Account account = all.get(i);
            // Null accounts and accounts with an empty user name are skipped.
            if (account == null || TextUtils.isEmpty(account.getUserName())) {
                continue;
            }
            // Accounts saved with a game id are offered only in that game.
            if (gameId != null && !TextUtils.isEmpty(account.getGameid()) && !gameId.equals(account.getGameid())) {
                continue;
            }
            // Set.add returns false for a name already listed, so only the first entry met, the
            // newest, is kept for each name.
            if (seen.add(account.getUserName())) {
                result.add(account);
            }
        }
        return result;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String labelOf(Account item) {
        return item.getUserName();
    }

    @Override
    void onPick(Account item) {
        if (mListener != null) {
            mListener.onItemClick(item);
        }
    }
}
