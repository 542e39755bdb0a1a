/*
 * Builds a role record from a JSON object whose layout depends on the channel id, and only
 * "p16u3d" is parsed. Absent keys give "" or 0, like the order parser. The creation time is
 * derived from create_ts and the report type. The level-up time getter reads the clock instead of
 * a stored field.
 */
package com.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Role {
    private String serverId, serverName, loginId, gameLoginId, uname;
    private int uid, ulevel, ugold, vip, type, roleLvUpTime, roleCreateTime;

    public Role() {
    }

    /**
     * Any channel id other than "p16u3d" leaves the strings null and every int 0, roleCreateTime
     * included.
     */
    public Role(String platformChannel, JSONObject jsonObject) throws JSONException {
        switch (platformChannel) {
            case "p16u3d":
                convertP16u3d(jsonObject);
                break;
        }

    }

    /**
     * Keys are mostly snake_case, but "gameLoginId" is camelCase, so the two styles must match the
     * sender exactly.
     */
    public void convertP16u3d(JSONObject jsonObject) throws JSONException {

        serverId = jsonObject.has("server_id") ? jsonObject.getString("server_id") : "";
        serverName = jsonObject.has("server_name") ? jsonObject.getString("server_name") : "";
        uid = jsonObject.has("uid") ? jsonObject.getInt("uid") : 0;
        ulevel = jsonObject.has("ulevel") ? jsonObject.getInt("ulevel") : 0;
        ugold = jsonObject.has("ugold") ? jsonObject.getInt("ugold") : 0;
        uname = jsonObject.has("uname") ? jsonObject.getString("uname") : "";
        loginId = jsonObject.has("login_id") ? jsonObject.getString("login_id") : "";
        vip = jsonObject.has("vip") ? jsonObject.getInt("vip") : 0;
        gameLoginId = jsonObject.has("gameLoginId") ? jsonObject.getString("gameLoginId") : "";
        // type must be read before the creation-time branch below, which depends on it.
        type = jsonObject.has("type") ? jsonObject.getInt("type") : 0;
        // A nonzero create_ts wins. Without one, type 0 stamps the current time in seconds, so a
        // clock at 1,000,500 ms gives 1000. Any other type gives 0.
        if (jsonObject.has("create_ts") && jsonObject.getInt("create_ts") != 0) {
            roleCreateTime = jsonObject.getInt("create_ts");
        } else if (type == 0) {//首次上报初始时间
            roleCreateTime = (int) (System.currentTimeMillis() / 1000);
        } else {
            roleCreateTime = 0;
        }
    }

    /**
     * Computes the current time in seconds on each call, so two calls can differ; the roleLvUpTime
     * field is not read.
     */
    public int getRoleLvUpTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }


    public int getUgold() {
        return ugold;
    }

    public String getServerId() {
        return serverId;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVip() {
        return vip;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public int getType() {
        return type;
    }
}
