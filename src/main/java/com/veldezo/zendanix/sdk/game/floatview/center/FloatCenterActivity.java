/*
 * A title-less activity whose whole content is an UnbindPhoneView, given this activity twice;
 * FloatManager's account item starts it.
 */
package com.veldezo.zendanix.sdk.game.floatview.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.veldezo.zendanix.sdk.game.floatview.center.view.UnbindPhoneView;

/**
 * 承载浮标中心页面（账号：解绑手机）
 */
public class FloatCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new UnbindPhoneView(this, this));
    }
}
