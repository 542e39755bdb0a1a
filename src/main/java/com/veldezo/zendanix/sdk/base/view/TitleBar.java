/*
 * Builds a dialog page's title bar in code: an 18sp title centred in the bar and, from the
 * constructor, a back icon on the left made by addIcon. Subclasses can call addIcon again for more
 * icons, such as one kept in closeView. setOnCloseClickListener gives the back icon and closeView,
 * when set, the same listener.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * Title bar of a dialog page: a back icon on the left and the title in the middle. The back
 * icon and any close icon a subclass adds both leave the page.
 */
public class TitleBar extends RelativeLayout {
    protected TextView titleView;
    protected ImageView backView;
    protected ImageView closeView;

    public TitleBar(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        backView = addIcon("go_back2.png", ALIGN_PARENT_LEFT);
    }

    /**
     * Adds a 30dip-square icon with 8dip padding on every side, so the image gets 14dip. It has
     * 6dip side margins and is centred vertically. side is a RelativeLayout rule such as
     * ALIGN_PARENT_LEFT.
     */
    protected ImageView addIcon(String image, int side) {
        Context context = getContext();
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ResourceUtil.getDrawable(image));
        int padding = ResourceUtil.getDip(context, 8);
        icon.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 30));
        params.addRule(side);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(ResourceUtil.getDip(context, 6), 0, ResourceUtil.getDip(context, 6), 0);
        addView(icon, params);
        return icon;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setBackIconVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * closeView must be assigned before this call to get the listener; an icon stored there later
     * has none.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }
}
