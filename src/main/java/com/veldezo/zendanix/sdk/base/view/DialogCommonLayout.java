package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * A dialog page: the subclass's title bar over its content, both built in this constructor, so
 * the subclass may use its content views right after super(context).
 */
public abstract class DialogCommonLayout extends RelativeLayout {
    /** Id of the title bar; the content lies below it. */
    private static final int TITLE_BAR_ID = 51;
    protected Context context;
    private TitleBar titleBar;

    public DialogCommonLayout(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
        titleBar = initTitleBar();
        titleBar.setId(TITLE_BAR_ID);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 45)));
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.addRule(BELOW, TITLE_BAR_ID);
        addView(initContent(), contentParams);
    }

    protected abstract View initContent();

    protected abstract TitleBar initTitleBar();

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleSize(int size) {
        titleBar.setTitleSize(size);
    }

    public void setBackIconVisible(boolean visible) {
        titleBar.setBackIconVisible(visible);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        titleBar.setOnCloseClickListener(listener);
    }
}
