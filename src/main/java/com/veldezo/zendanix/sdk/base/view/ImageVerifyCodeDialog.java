/*
 * Builds the picture-code dialog in code and requests its first picture. initView lays out a 280 ×
 * 190 dp box with a title, a close icon, a row holding a numeric input and the picture, and a
 * confirm button, then calls loadImage. onClick works out which of its three views was tapped:
 * close dismisses the dialog, the picture reloads, and confirm passes the trimmed code on. onClick
 * does not dismiss the dialog after confirm.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.net.ImageLoader;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;

/**
 * Asks for the picture code the server wants before it sends an SMS or checks a real name. The
 * picture is made by the server for the account and service; tapping it fetches a new one. The
 * typed code goes to the listener, which resends the request with it.
 */
public class ImageVerifyCodeDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private final String account;
    private final String service;
    private final String buttonText;
    private ImageView codeImage;
    private EditText codeInput;
    private OrangeButton confirmButton;
    private ImageView closeView;
    /**
     * Optional. When it is null, confirm only checks that something was typed.
     */
    private VerifyImageCodeListener verifyImageCodeListener;

    public ImageVerifyCodeDialog(Context context, String account, String service) {
        this(context, account, service, CommonStrings.ButtonTexts.STR_CONFIRM);
    }

    /**
     * @param account the account or phone the code is for; empty means the signed-in user
     * @param service the service that asked for the code (e.g. "1" unbinding a phone, "7" real name)
     */
    public ImageVerifyCodeDialog(Context context, String account, String service, String buttonText) {
        super(context);
        this.context = context;
        this.account = account;
        this.service = service;
        this.buttonText = buttonText;
    }

    public void setVerifyImageCodeListener(VerifyImageCodeListener verifyImageCodeListener) {
        this.verifyImageCodeListener = verifyImageCodeListener;
    }

    @Override
    protected void initView() {
        // root is the content view, and it centres the fixed-size box.
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout box = new RelativeLayout(context);
        box.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                ResourceUtil.getDip(context, 280), ResourceUtil.getDip(context, 190));
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(box, boxParams);

        TextView title = new TextView(context);
        title.setText("请输入图片验证码");
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 44));
        box.addView(title, titleParams);

        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable("close_3.png"));
        // 8 dp base unit. It pads the close icon and the input, and tripled to 24 dp it forms the
        // side margins of the row and the button.
        int padding = ResourceUtil.getDip(context, 8);
        closeView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, ResourceUtil.getDip(context, 7), ResourceUtil.getDip(context, 7), 0);
        closeView.setOnClickListener(this);
        box.addView(closeView, closeParams);

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 40));
        // The row starts 56 dp from the top, which leaves 12 dp below the 44 dp title.
        rowParams.setMargins(padding * 3, ResourceUtil.getDip(context, 56), padding * 3, 0);
        box.addView(codeRow, rowParams);

        codeInput = new EditText(context);
        codeInput.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "edit_text.9.png"));
        codeInput.setPadding(padding, 0, padding, 0);
        codeInput.setHint("图片验证码");
        codeInput.setTextSize(14);
        codeInput.setSingleLine();
        // A numeric keyboard and at most 4 characters. The filter array replaces any filters the
        // EditText had before.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        codeImage = new ImageView(context);
        // FIT_XY stretches the picture to fill the 90 dp-wide, 40 dp-high slot whatever its aspect
        // ratio.
        codeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        codeImage.setContentDescription("picture-code");
        codeImage.setOnClickListener(this);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ResourceUtil.getDip(context, 90), LinearLayout.LayoutParams.MATCH_PARENT);
        imageParams.leftMargin = padding;
        codeRow.addView(codeImage, imageParams);

        confirmButton = new OrangeButton(context);
        confirmButton.setText(buttonText);
        confirmButton.setTextSize(14);
        confirmButton.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 36));
        // The button is pinned to the bottom of the box with a 24 dp margin, independent of the
        // row above.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.setMargins(padding * 3, 0, padding * 3, padding * 3);
        box.addView(confirmButton, buttonParams);

        setContentView(root);
        // codeImage already exists at this point, which matters because the load callback writes
        // into it.
        loadImage();
    }

    /**
     * Each load makes the server draw a new code for "account|service", replacing the last one.
     */
    private void loadImage() {
        // An empty account falls back to the signed-in user's core user. Before any login that
        // comes from an empty UserInfo.
        String who = TextUtils.isEmpty(account) ? UserInfoManager.getUserInfo(context).getCoreUser() : account;
        // Both values are percent-encoded, so characters such as & or + cannot break the query
        // string.
        String url = CommonStrings.UrlConstants.CAPTCHA_URL + "?account=" + Uri.encode(who)
                + "&service=" + Uri.encode(service);
        // The tag is null because this dialog makes only one kind of request. Each call starts a
        // separate ImageLoader.
        new ImageLoader(context, null, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result, String tag) {
                // result is null when the body didn't decode, and setting a null bitmap clears the
                // picture.
                codeImage.setImageBitmap(result);
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                // The message comes from the loader and includes the status when the server
                // replied.
                ToastUtil.show(context, message);
            }
        }).execute(url);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, since this dialog is the click listener for all three.
        if (v == closeView) {
            dismiss();
        } else if (v == codeImage) {
            loadImage();
        } else if (v == confirmButton) {
            // Trimmed, so input made only of spaces counts as empty.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(context, "请输入图片验证码");
            } else if (verifyImageCodeListener != null) {
                // The dialog stays open here. Closing it is left to whoever handles verify.
                verifyImageCodeListener.verify(code);
            }
        }
    }

    public interface VerifyImageCodeListener {
        void verify(String code);
    }
}
