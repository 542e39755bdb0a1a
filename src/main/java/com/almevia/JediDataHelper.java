/*
 * Forwards game analytics calls to JediData: init with publisher and game ids, platform login with
 * a uid, a push id and three character events. setEvents picks the event from a numeric type,
 * turns numeric ids and levels into strings and tags each event with the default locale's country.
 */
package com.almevia;

import android.app.Activity;

import com.almevia.jedidata.JediData;

import java.util.Locale;

public class JediDataHelper
{

    /**
     * Jedi 统计初始化
     *
     * @param pub_id：发行平台标识；
     * @param game_id：游戏名称标识；
     */
    public static void init(Activity activity, String pub_id, String game_id)
    {
        JediData.init(activity, pub_id, game_id, false);
    }

    /**
     * Jedi 统计登录
     *
     * @param uid：用户登录接口返回的uid
     */
    public static void loginPlat(String uid)
    {
        JediData.JediDataPlatformLogin(uid);
    }

    /**
     * Jedi 统计事件
     *
     * @param type：事件类型：0 创建角色 1 进入游戏 2 升级
     */
    public static void setEvents(int type, String account_id,String curServerId,int role_id,int userLevel,int cpType, String nickName) {
        // Country code of the device locale, e.g. "CN"; empty when the locale has no country.
        String place = Locale.getDefault().getCountry();
        // Only types 0, 1 and 2 lead to a call; any other type sends nothing. E.g. type 1 with
        // role_id 42, level 10 and cpType 3 sends "42", "10" and "3", plus nickName, which only
        // the enter-game event carries.
        if(type == 0)
        {
            JediData.JediDataCreateRole(account_id,curServerId,String.valueOf(role_id),String.valueOf(userLevel),place);
        }
        else if(type == 1)
        {
            JediData.JediDataEnterGame(account_id,curServerId,String.valueOf(role_id),String.valueOf(userLevel),String.valueOf(cpType),nickName,place);
        }
        else if(type == 2)
        {
            JediData.JediDataUpdateLevel(account_id,curServerId,String.valueOf(role_id),String.valueOf(userLevel),place);
        }
    }

    public static void setPushId(String id)
    {
        JediData.setPushId(id);
    }
}
