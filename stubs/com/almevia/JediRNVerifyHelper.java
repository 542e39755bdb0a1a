/*
 * Stand-in for the publisher's real-name SDK (com.almevia.JediRNVerifyHelper), which checks an
 * account's real-name record and play time against the publisher's server before the player
 * enters and from the settings. Here it keeps the play time uploaded since init and prints and
 * keeps each query, "Name account gameId platform seconds", so a run or a test can read it.
 */
package com.almevia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JediRNVerifyHelper {
    private static final JediRNVerifyHelper INSTANCE = new JediRNVerifyHelper();

    /** Every query and upload, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String gameId;
    private String platform;
    private long playSeconds;

    public static JediRNVerifyHelper getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, String gameId, String platform) {
        this.gameId = gameId;
        this.platform = platform;
    }

    public void beforeEnterGameQuery(String account) {
        record("BeforeEnterGame " + account);
    }

    public void fromSettingQuery(String account) {
        record("FromSetting " + account);
    }

    /** ts: the time of the report; olTime: seconds played since the last one. */
    public void uploadPlayTsToServer(int ts, int olTime) {
        playSeconds += olTime;
        record("PlayTime " + ts);
    }

    private void record(String what) {
        String line = what + " " + gameId + " " + platform + " " + playSeconds;
        System.out.println("[JediRNVerify] " + line);
        events.add(line);
    }
}
