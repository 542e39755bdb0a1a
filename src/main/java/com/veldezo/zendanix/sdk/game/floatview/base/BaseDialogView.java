/*
 * Base class for the float pages built in code. init adds header, content and footer in that
 * order, so the content can be placed relative to the header.
 */
package com.veldezo.zendanix.sdk.game.floatview.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 浮标页面的基础视图：子类在构造时调用 init，依次加入头部、内容和底部
 */
public abstract class BaseDialogView extends RelativeLayout {

    public BaseDialogView(Context context) {
        super(context);
    }

    protected void init(Context context) {
        addHeader(context);
        addContent(context);
        addFooter(context);
    }

    protected abstract void addHeader(Context context);

    protected abstract void addContent(Context context);

    protected abstract void addFooter(Context context);
}
