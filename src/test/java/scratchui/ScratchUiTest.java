package scratchui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.view.*;
import com.veldezo.zendanix.sdk.base.helper.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import mobi.zendanix.sdk.ZendaNixSDK;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchUiTest {
    @Test
    public void all() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ZendaNixSDK.getInstance(a);
        FloatAdvertisementView f = new FloatAdvertisementView(a, true);
        f.setContent("根据国家相关规定，请您进行实名认证，否则将在十分钟后退出游戏", true, 13, 17, Color.RED);
        final int[] clicks = new int[1];
        f.setOnClickListener(v -> clicks[0]++);
        f.setOnClickable(true);
        FloatAdvertisementView.setNavigationIsShow(false);
        f.show();
        assertTrue(f.isAttachedToWindow());
        f.performClick();
        f.setOnClickable(false);
        f.show();
        f.close();
        assertFalse(f.isAttachedToWindow());
        assertEquals(1, clicks[0]);
        ToastView t = new ToastView(a, "hello");
        t.setDuration(5000);
        t.show();
        assertTrue(t.isAttachedToWindow());
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(t.isAttachedToWindow());
        ChineseInputView c = new ChineseInputView(a);
        c.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(3)});
        c.setText("张a三b丰x四");
        assertEquals("张三丰", c.getText().toString());
        RelativeLayout rl = new RelativeLayout(a);
        BigTipsView b = new BigTipsView(a, "实名认证成功", "确定");
        rl.addView(b);
        assertEquals(-1, b.getLayoutParams().width);
        Intent i = new Intent(a, WebActivity.class);
        i.putExtra(CommonStrings.IntentKeys.TITLE, "T");
        i.putExtra(CommonStrings.IntentKeys.URL, "https://game.zendanix.mobi/x?web_type=common");
        i.putExtra(CommonStrings.IntentKeys.CONTENT, "");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        android.webkit.WebView wv = null;
        System.out.println("web ok " + w.getWindow().getDecorView());
        ActivityStack.finishAll();
        assertTrue(w.isFinishing());
    }
}
