package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, kept in storage so it outlives the process. Before any login it is an
 * empty UserInfo.
 */
public class UserInfoManager {
    private static final String KEY = "current_user";
    private static UserInfo current;

    public static synchronized UserInfo getUserInfo(Context context) {
        if (current == null) {
            String json = DataStorage.getString(context, KEY);
            current = TextUtils.isEmpty(json) ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
        }
        return current;
    }

    public static synchronized void setUserInfo(Context context, UserInfo userInfo) {
        current = userInfo;
        DataStorage.putString(context, KEY, new Gson().toJson(userInfo));
    }

    /** The stored user list (ChannelKeys.USER_LIST) as a list. */
    public static ArrayList<UserInfo> string2List(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<UserInfo>>() {
        }.getType());
    }

    public static String list2String(List<UserInfo> list) {
        return new Gson().toJson(list);
    }
}
