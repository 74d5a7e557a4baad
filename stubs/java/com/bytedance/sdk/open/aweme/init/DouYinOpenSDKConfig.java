// Stand-in for com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig (Douyin open SDK): the SDK
// settings given to DouYinOpenApiFactory.initConfig.
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;

public class DouYinOpenSDKConfig {

    private final Context context;
    private final String clientKey;
    private final OpenNetworkOkHttpServiceImpl networkService;
    private final PicassoOpenImageServiceImpl imageService;
    private final boolean autoStartTracker;

    private DouYinOpenSDKConfig(Builder b) {
        context = b.context;
        clientKey = b.clientKey;
        networkService = b.networkService;
        imageService = b.imageService;
        autoStartTracker = b.autoStartTracker;
    }

    public String getClientKey() {
        return clientKey;
    }

    public boolean isAutoStartTracker() {
        return autoStartTracker;
    }

    public static class Builder {
        private Context context;
        private String clientKey;
        private OpenNetworkOkHttpServiceImpl networkService;
        private PicassoOpenImageServiceImpl imageService;
        private boolean autoStartTracker;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder networkService(OpenNetworkOkHttpServiceImpl networkService) {
            this.networkService = networkService;
            return this;
        }

        public Builder imageService(PicassoOpenImageServiceImpl imageService) {
            this.imageService = imageService;
            return this;
        }

        public Builder autoStartTracker(boolean autoStartTracker) {
            this.autoStartTracker = autoStartTracker;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
