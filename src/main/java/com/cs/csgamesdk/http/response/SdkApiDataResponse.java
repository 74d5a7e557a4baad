package com.cs.csgamesdk.http.response;

/**
 * Answer of SDK_API_DATA: "is_open" is "1" when the feature asked for is on.
 */
public class SdkApiDataResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String is_open;

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }
    }
}
