/*
 * Stand-in for the game's analytics wrapper (com.almevia.TalkingDataHelper over the TalkingData
 * game analytics SDK), which reports the channel, account, game server and level. Here each call
 * is printed and kept as "Name value", so a run or a test can read what was reported.
 */
package com.almevia;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataHelper {
    /** Every reported call, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String channel) {
        record("Init " + channel);
    }

    public static void setAccount(String account) {
        record("Account " + account);
    }

    public static void setGameServer(String serverName) {
        record("GameServer " + serverName);
    }

    public static void setLevel(int level) {
        record("Level " + level);
    }

    private static void record(String line) {
        System.out.println("[TalkingData] " + line);
        events.add(line);
    }
}
