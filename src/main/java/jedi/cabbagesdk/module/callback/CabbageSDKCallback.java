package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

/**
 * Results of the aggregator for the game: LOGIN_SUCCESS/LOGIN_FAIL, LOGOUT_SUCCESS/LOGOUT_FAIL,
 * PAY_SUCCESS/PAY_FAIL, EXIT_SUCCESS/EXIT_FAIL. Called on the UI thread.
 */
public interface CabbageSDKCallback {
    void onResult(String code, JSONObject data);
}
