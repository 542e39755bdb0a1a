/*
 * Builds the SDK's orange button in code: a nine-patch background, white centred text, and padding
 * cleared after the background is set, so the nine-patch's own padding is dropped.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * The SDK's orange action button.
 */
public class OrangeButton extends Button {

    public OrangeButton(Context context) {
        super(context);
        setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }
}
