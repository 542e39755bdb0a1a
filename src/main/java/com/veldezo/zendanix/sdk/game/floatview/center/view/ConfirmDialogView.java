/*
 * Builds a modal confirm box: a transparent full-size overlay that swallows taps, with a centred
 * 230×130 dp panel on top holding a bold title, a message and two buttons. The two-argument
 * constructor stores the caller's click listener and then runs init, which adds header, footer and
 * then content; only addContent creates views. OK taps go through this class's onClick to the
 * FinishListener, while cancel taps go straight to the listener given at construction.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.listener.FinishListener;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseDialogView;

/**
 * <pre>
 *  确认对话框
 * </pre>
 */
public class ConfirmDialogView extends BaseDialogView implements View.OnClickListener {

	private Button cancelButton;
	private Button okButton;
	/**
	 * Receives the OK tap; onClick calls it without a null check, so it must be set before the
	 * user can press OK.
	 */
	private FinishListener finishListener;
	/**
	 * Caller-supplied handler attached to the cancel button only; the OK button uses this view as
	 * its listener instead.
	 */
	private View.OnClickListener clickListener;

	public ConfirmDialogView(Context context) {
		super(context);
	}

	public ConfirmDialogView(Context context, android.view.View.OnClickListener onClickListener) {
		super(context);
		// Stored before init so addContent can attach it to the cancel button; if init ran first,
		// the cancel button would get a null listener.
		clickListener = onClickListener;
		init(context);
	}

	/**
	 * 设置完成监听回调
	 * 
	 * @param finishListener 完成监听
	 */
	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	protected void init(Context context) {
		// Header and footer are empty overrides, so every visible view comes from addContent.
		addHeader(context);
		addFooter(context);
		addContent(context);
	}

	@Override
	protected void addHeader(Context context) {

	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void addContent(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams overlayParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		// An empty listener makes the overlay clickable, so taps outside the panel are consumed
		// here instead of reaching views behind the dialog.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Added before the panel, so the panel, added later, is drawn above the overlay.
		addView(linearLayout, overlayParams);

		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 230), ResourceUtil.getDip(context, 130));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
		// With 20 dp padding on every side, the 230×130 dp panel leaves a 190×90 dp area for the
		// title, the message and the buttons.
		layout.setPadding(ResourceUtil.getDip(context, 20), ResourceUtil.getDip(context, 20), ResourceUtil.getDip(context, 20),
				ResourceUtil.getDip(context, 20));
		addView(layout, lp);

		// 确定按钮
		okButton = new Button(context);
		RelativeLayout.LayoutParams okParams =
				new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 90), ResourceUtil.getDip(context, 26));
		// Themes 1 and 2 use a drawable built from the theme background color with padding
		// cleared; any other theme value uses the orange nine-patch.
		if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
			okButton.setPadding(0, 0, 0, 0);
			okButton.setBackgroundDrawable(ResourceUtil.getColorDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		} else {
			okButton.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		}

		// No horizontal rule is set, so the OK button stays at the left of the panel, opposite the
		// cancel button pinned to the right.
		okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, okButton.getId());
		okButton.setText(ButtonTexts.confirmText);
		okButton.setTextSize(12);
		okButton.setTextColor(Color.WHITE);
		okButton.setOnClickListener(this);
		layout.addView(okButton, okParams);

		// 取消按钮
		cancelButton = new Button(context);

		RelativeLayout.LayoutParams cancelParams =
				new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 90), ResourceUtil.getDip(context, 26));
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelButton.setText(ButtonTexts.cancelText);
		cancelButton.setTextSize(12);
		cancelButton.setTextColor(Color.WHITE);
		// Cancel is handled entirely by the caller's listener; this class's onClick never reacts
		// to it.
		cancelButton.setOnClickListener(clickListener);
		if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
			cancelButton.setPadding(0, 0, 0, 0);
			cancelButton.setBackgroundDrawable(ResourceUtil.getColorDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		} else {
			cancelButton.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		}
		layout.addView(cancelButton, cancelParams);

		// 标题
		TextView title = new TextView(context);
		RelativeLayout.LayoutParams titleParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		titleParams.setMargins(0, 0, 0, 0);

		title.setGravity(Gravity.CENTER);
		title.setTextSize(15);
		title.setTextColor(0xFF343434);
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		title.setText(ButtonTexts.confirmTitle);
		layout.addView(title, titleParams);

		TextView message = new TextView(context);

		RelativeLayout.LayoutParams messageParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title has no margin, so it sits at the top of the panel. The message is placed with
		// a 32 dp top margin rather than a below-rule, so in the 90 dp inner area it starts at 32
		// dp, and the 26 dp buttons fill the band from 64 dp to 90 dp.
		messageParams.setMargins(0, ResourceUtil.getDip(context, 32), 0, 0);

		message.setGravity(Gravity.CENTER);
		message.setTextSize(12);
		message.setTextColor(0xFF343434);
		message.setText(ButtonTexts.confirmMessage);
		layout.addView(message, messageParams);
	}


	@Override
	public void onClick(View v) {
		// The identity check makes sure that only the OK button triggers the finish callback.
		if (v == okButton) {
			finishListener.onFinish();
		}
	}

	@Override
	protected void addFooter(Context context) {

	}

}
