/*
 * Builds an order from a JSON object whose field layout depends on the channel id. Only the
 * "p16u3d" layout is parsed, copying eight string fields and eight int fields and giving absent
 * keys "" or 0. The callback field is never read from JSON; it is filled only through setCallback.
 * All other fields are set only by the parser and exposed through getters.
 */
package com.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    private String serverId;
    private String loginId;
    private String loginSession;
    private String productName;
    private String orderId;
    private String callback;
    private String serverName;
    private String userName;
    private String payUrl;
    private int userCreateTs, userUg, serverTime, userUlv, payType, money, uid, vipLevel;

    public Order() {
    }

    /**
     * Any channel id other than "p16u3d" parses nothing, leaving the string fields null and the
     * int fields 0. A null channel id makes the switch throw NullPointerException.
     */
    public Order(String platformChannel, JSONObject jsonObject) throws JSONException {
        switch (platformChannel) {
            case "p16u3d":
                convertP16u3d(jsonObject);
                break;
        }
    }

    /**
     * A key that is present but can't be read as the requested type throws JSONException, and the
     * fields assigned before it keep their new values. Absent keys never throw: for example,
     * {"money":6} gives money 6, orderId "" and uid 0.
     */
    public void convertP16u3d(JSONObject jsonObject) throws JSONException {
        serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
        loginId = jsonObject.has("loginId") ? jsonObject.getString("loginId") : "";
        loginSession = jsonObject.has("loginSession") ? jsonObject.getString("loginSession") : "";
        productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
        orderId = jsonObject.has("orderId") ? jsonObject.getString("orderId") : "";
        serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
        userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
        payUrl = jsonObject.has("payUrl") ? jsonObject.getString("payUrl") : "";

        userCreateTs = jsonObject.has("userCreateTs") ? jsonObject.getInt("userCreateTs") : 0;
        userUg = jsonObject.has("userUg") ? jsonObject.getInt("userUg") : 0;
        serverTime = jsonObject.has("serverTime") ? jsonObject.getInt("serverTime") : 0;
        userUlv = jsonObject.has("userUlv") ? jsonObject.getInt("userUlv") : 0;
        payType = jsonObject.has("payType") ? jsonObject.getInt("payType") : 0;
        money = jsonObject.has("money") ? jsonObject.getInt("money") : 0;
        uid = jsonObject.has("uid") ? jsonObject.getInt("uid") : 0;
        vipLevel = jsonObject.has("vipLevel") ?jsonObject.getInt("vipLevel") : 0;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getCallback() {
        return callback;
    }

    public int getMoney() {
        return money;
    }

    public String getServerId() {
        return serverId;
    }


    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerName() {
        return serverName;
    }

    public int getUserUlv() {
        return userUlv;
    }

    public int getPayType() {
        return payType;
    }

    public String getProductName() {
        return productName;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginSession() {
        return loginSession;
    }

    public int getUserCreateTs() {
        return userCreateTs;
    }

    public int getUserUg() {
        return userUg;
    }

    public int getServerTime() {
        return serverTime;
    }


    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }


    /**
     * The only way callback is set; after parsing it stays null until this is called.
     */
    public void setCallback(String callback) {
        this.callback = callback;
    }
}
