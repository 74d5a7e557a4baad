/*
 * Response whose data wraps the claimed gifts in a nested list field rather than holding them
 * directly.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.GiftBean;
import java.util.List;

/**
 * Answer of MY_CARD: the gifts the user has claimed, under data.list.
 */
public class GiftResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Claimed gifts; null until set.
         */
        private List<GiftBean> list;

        public List<GiftBean> getList() {
            return list;
        }

        public void setList(List<GiftBean> list) {
            this.list = list;
        }
    }
}
