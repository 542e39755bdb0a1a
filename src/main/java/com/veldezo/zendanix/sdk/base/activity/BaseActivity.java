package com.veldezo.zendanix.sdk.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.veldezo.zendanix.sdk.base.helper.ActivityStack;

/**
 * Base of the SDK's own screens: untitled, and kept on ActivityStack until destroyed so that
 * ActivityStack.finishAll closes them all.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
