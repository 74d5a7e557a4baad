// Stand-in for com.swiftfintech.pay.bean.RequestMsg (SwiftPass SDK): the order handed to PayPlugin.
package com.swiftfintech.pay.bean;

public class RequestMsg {

    private String tokenId;
    private String appId;
    private String miniProgramId;
    private Integer miniProgramType;
    private String tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public Integer getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(Integer miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
