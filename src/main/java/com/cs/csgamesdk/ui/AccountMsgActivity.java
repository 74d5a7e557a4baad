/*
 * Read-only screen listing device, game and SDK details as label/value rows. Two lists are kept in
 * parallel: loadViewLayout adds twelve labels and getExtraParams adds twelve values in matching
 * order. The adapter pairs them by index. Reordering or adding an entry in one list without the
 * other misaligns every later row, or throws when values is shorter than keys.
 */
package com.cs.csgamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgActivity extends BaseActivity {

    private ListView lv_account_msg;
    private AccountAdapter adapter;
    /**
     * Row text, index-aligned with keys; its size decides the row count.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Row labels, added in loadViewLayout in the same order as the values added in getExtraParams.
     */
    private List<String> keys = new ArrayList<>();
    private ImageView img_back;

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceUtil.getId(mContext,"img_floatmenu_back")){
            finish();
        }
    }

    @Override
    protected void findViewById() {
        lv_account_msg = (ListView) findViewById("lv_account_msg");
        img_back = (ImageView) findViewById("img_floatmenu_back");
        img_back.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_account_msg");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        keys.add("设备系统");
        keys.add("设备model");
        keys.add("设备分辨率");
        keys.add("游戏version");
        keys.add("运营商");
        keys.add("SDK版本");
        keys.add("游戏包名");
        keys.add("游戏server");
        keys.add("设备标识");
        keys.add("游戏Id");
        keys.add("网络类型");
        keys.add("游戏别名");
    }

    @Override
    protected void processLogic() {
        adapter=new AccountAdapter();
        if (values != null) {
            lv_account_msg.setAdapter(adapter);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

        String imei = DeviceManager.getInstance().getImei(this);

        String model = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String network = NetWorkUtil.getNetworkType(this);
        // These read the static game parameters held by CSGameSDK, so the SDK must be initialized
        // before this activity opens.
        String server = CSGameSDK.mGameParams.getDeveloperServer();
        String sdkver = Constants.SDK_VERSION_CODE;
        String packname = getPackageName();
        String appId = CSGameSDK.mGameParams.getGameId();
        String gameName = CSGameSDK.mGameParams.getGame();
        String display = DevicesUtil.getDisplay(this);
        String operator = DevicesUtil.getCarrierType(this);
        // Appending "" turns the version code into a string, for example 7 becomes "7".
        String gameversion = DevicesUtil.getVersionCode(this)+"";

        // An empty or null carrier shows as "unknown" rather than a blank row.
        if (operator == null || operator.equals("")) {
            operator = "unknown";
        }
        // The order here must match the label order in loadViewLayout; for example, os at index 0
        // pairs with "设备系统".
        values.add(os);
        values.add(model);
        values.add(display);
        values.add(gameversion);
        values.add(operator);
        values.add(sdkver);
        values.add(packname);
        values.add(server);
        values.add(imei);
        values.add(appId);
        values.add(network);
        values.add(gameName);

    }

    /**
     * Display-only adapter: getItem and getItemId return fixed placeholders, so rows are not meant
     * to be looked up by item.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call instead of reusing convertView, so each of the
            // twelve rows is a new view.
            convertView = LayoutInflater.from(AccountMsgActivity.this).inflate(

                    ResourceUtil.getLayoutId(AccountMsgActivity.this, "cs_adapter_accountfind"), parent, false);

            TextView tv_tilte = (TextView) convertView.findViewById(ResourceUtil.getId(AccountMsgActivity.this,
                    "txt_accountfind_username"));

            TextView tv_name = (TextView) convertView.findViewById(ResourceUtil.getId(AccountMsgActivity.this,
                    "txt_accountfind_logintime"));
            // Looks up the same position in both lists, which is why they must stay equal in
            // length and order.
            tv_tilte.setText(keys.get(position));
            tv_name.setText(values.get(position));
            return convertView;
        }
    }

}
