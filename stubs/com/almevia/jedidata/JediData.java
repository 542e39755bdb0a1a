/*
 * Stand-in for the publisher's statistics SDK (com.almevia.jedidata.JediData), which reports the
 * game's platform login and role events to the publisher's statistics servers. Here each call is
 * printed and kept as one line, "Name arg1 arg2 ...", so a run or a test can read what was
 * reported.
 */
package com.almevia.jedidata;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JediData {
    /** Every reported call, as "Name arg1 arg2 ...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Activity activity, String pubId, String gameId, boolean debug) {
        record("Init", pubId, gameId);
    }

    public static void JediDataPlatformLogin(String uid) {
        record("PlatformLogin", uid);
    }

    public static void JediDataCreateRole(String account, String serverId, String roleId, String level, String place) {
        record("CreateRole", account, serverId, roleId, level, place);
    }

    public static void JediDataEnterGame(String account, String serverId, String roleId, String level, String vip,
                                         String nick, String place) {
        record("EnterGame", account, serverId, roleId, level, vip, nick, place);
    }

    public static void JediDataUpdateLevel(String account, String serverId, String roleId, String level, String place) {
        record("UpdateLevel", account, serverId, roleId, level, place);
    }

    public static void setPushId(String pushId) {
        record("PushId", pushId);
    }

    private static void record(String name, String... args) {
        String line = name + " " + String.join(" ", args);
        System.out.println("[JediData] " + line);
        events.add(line);
    }
}
