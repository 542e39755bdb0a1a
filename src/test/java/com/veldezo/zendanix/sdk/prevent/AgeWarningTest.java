/*
 * Calls PreventManager.checkAgeWarningTips twice. With no warning on the server nothing is shown
 * and the shown-count preference stays 0; with a warning it is shown and the preference becomes 1.
 */
package com.veldezo.zendanix.sdk.prevent;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class AgeWarningTest extends PreventTestBase {

    @Test
    public void theServersWarningIsToastedOnlyWhenItHasOne() {
        String warning = "本游戏适合16岁以上的用户";
        PreventManager.checkAgeWarningTips(activity);
        settle();
        assertNull(shown(warning));
        // The default of 0 passed to getInt also covers a key that was never written.
        assertEquals(0, LocalStorageMain.getInstance(activity).getInt(CommonStrings.PrefKeys.AGE_WARNING_SHOWN, 0));

        server.state.data.put("ageWarning", warning);
        PreventManager.checkAgeWarningTips(activity);
        settle();
        assertNotNull(shown(warning));
        assertEquals(1, LocalStorageMain.getInstance(activity).getInt(CommonStrings.PrefKeys.AGE_WARNING_SHOWN, 0));
    }
}
