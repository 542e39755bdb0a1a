package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;

/**
 * Title with a close icon on the right (the back icon stays, hidden by the pages that need none).
 */
public class CloseIconTitleBar extends TitleBar {

    public CloseIconTitleBar(Context context) {
        super(context);
        closeView = addIcon("close_3.png", ALIGN_PARENT_RIGHT);
    }
}
