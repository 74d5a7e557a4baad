package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.GiftBean;
import java.util.List;

/**
 * Gift list answer whose "data" is an array of gifts.
 */
public class GiftListResponse extends Response {

    private List<GiftBean> data;

    public List<GiftBean> getData() {
        return data;
    }

    public void setData(List<GiftBean> data) {
        this.data = data;
    }
}
