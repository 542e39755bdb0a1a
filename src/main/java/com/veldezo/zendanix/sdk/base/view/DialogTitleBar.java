package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;

/**
 * Back icon and title: the bar of an input page.
 */
public class DialogTitleBar extends TitleBar {

    public DialogTitleBar(Context context) {
        super(context);
    }
}
