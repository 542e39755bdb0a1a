/*
 * Builds the body of an account-entry dialog. It has a labelled text field with a leading icon, a
 * full-width submit button and an underlined forgot-password link at the bottom. initTitleBar
 * supplies the title bar, and initContent builds the views, keeping the field and both clickable
 * views in fields so one onClick can tell which was tapped. Submit taps are checked for empty
 * input and then forwarded, with the forgot-password taps, to the registered AccountInputListener.
 * When no listener is set, these taps do nothing beyond the empty-input toast.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 用户名输入框
 */
public class AccountInputDialog extends DialogCommonLayout implements
		View.OnClickListener {
	/**
	 * Fixed type code handed to onSubmit with each account this dialog submits.
	 */
	public static final int SUBMIT_TYPE = 5;
	private EditText accountInput;
	private TextView forgotPasswordView;
	private Button submitButton;
	/**
	 * Receiver for submit and forgot-password taps; it may stay null, in which case onClick drops
	 * both after the empty-input check.
	 */
	private AccountInputListener callback;

	public AccountInputDialog(Context context) {
		super(context);
		setupTitleBar();
	}

	/**
	 * Sets a size-20 title with the back icon visible; called once, right after the base
	 * constructor.
	 */
	private void setupTitleBar() {
		setTitle(ButtonTexts.accountInputTitle);
		setTitleSize(20);
		setBackIconVisible(true);
	}

	/**
	 * Prefills the account field; accountInput exists only once initContent has built it, so
	 * calling this earlier throws a NullPointerException.
	 */
	public void setAccount(String account) {
		accountInput.setText(account);
	}

	public void setCallback(AccountInputListener callback) {
		this.callback = callback;
	}

	@Override
	protected View initContent() {
		// Outer container fills the dialog and centers its single child column.
		RelativeLayout rlparent = new RelativeLayout(context);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rlparent.setGravity(Gravity.CENTER);
		rlparent.setLayoutParams(rllp);

		RelativeLayout contentLayout = new RelativeLayout(context);
		// Fixed 280dp column, centered horizontally, that holds both the form and the bottom link
		// row.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ResourceUtil.getDip(context, 280), LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ABOVE, 16);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlparent.addView(contentLayout, rlp);

		// 内容区域
		LinearLayout lLayout = new LinearLayout(context);
		// The vertical form is 320x225dp, wider than its 280dp parent column, and centers each row
		// horizontally.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ResourceUtil.getDip(context, 320),
				ResourceUtil.getDip(context, 225));
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		lLayout.setLayoutParams(llp);
		contentLayout.addView(lLayout);

		// 边距
		int padding = ResourceUtil.getDip(context, 5);
		// 标题部分
		LinearLayout titleLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ResourceUtil.getDip(context, 280), LayoutParams.WRAP_CONTENT);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		lLayout.addView(titleLayout);

		TextView titleView = new TextView(context);
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(padding * 2, 0, padding * 2, 0);
			titleView.setLayoutParams(params);
			titleView.setText(ButtonTexts.accountInputLabel);
			titleView.setTextColor(0xFF000000);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			titleLayout.addView(titleView);
		}

		// The input frame stacks its children, so the icon and the text field overlap. The
		// nine-patch image draws the visible 280x50dp box.
		FrameLayout editTextLayout = new FrameLayout(context);
		{
			editTextLayout.setBackgroundDrawable(ResourceUtil
					.getNinePatchDrawable(context, "edit_text.9.png"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ResourceUtil.getDip(context, 280),
					ResourceUtil.getDip(context, 50));
			params.setMargins(0, padding * 4, 0, padding * 2);
			editTextLayout.setLayoutParams(params);
			lLayout.addView(editTextLayout);
		}

		TextView accountIcon = new TextView(context);
		{
			// The icon is shown as a left compound drawable, so it needs explicit bounds.
			// setBounds gives it 18x18dp, because setCompoundDrawables draws at whatever bounds
			// the drawable already has.
			accountIcon.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			accountIcon.setPadding(ResourceUtil.getDip(context, 5), 0, 0, 0);
			accountIcon.setGravity(Gravity.CENTER_VERTICAL);
			Drawable drawable = ResourceUtil.getDrawable("zendanix_user_account.png");
			drawable.setBounds(0, 0, ResourceUtil.getDip(getContext(), 18),
					ResourceUtil.getDip(getContext(), 18));
			accountIcon.setCompoundDrawables(drawable, null, null, null);
			editTextLayout.addView(accountIcon);
		}

		accountInput = new EditText(context);
		{
			accountInput.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// The 35dp left padding keeps typed text clear of the icon, which ends at 5dp padding
			// + 18dp = 23dp from the frame's left edge.
			accountInput.setPadding(ResourceUtil.getDip(context, 35), 0, 0, 0);
			// Transparent so the frame's nine-patch box shows through behind the text.
			accountInput.setBackgroundColor(Color.TRANSPARENT);
			accountInput.setHint(ButtonTexts.accountInputHint);
			// Plain text input with a Done key on the keyboard; no editor-action listener is set
			// here, so submitting goes through the button alone.
			accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
			accountInput
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editTextLayout.addView(accountInput);
		}

		LinearLayout buttonLayout = new LinearLayout(context);
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ResourceUtil.getDip(context, 280),
					ResourceUtil.getDip(context, 50));
			params.setMargins(0, padding * 2, 0, padding * 4);
			buttonLayout.setLayoutParams(params);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);
			lLayout.addView(buttonLayout);
		}

		submitButton = new Button(context);
		{
			// The background is built from the current theme color, so the button follows
			// SdkThemeColors.
			submitButton.setBackgroundDrawable(
				ResourceUtil.getColorDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, ResourceUtil
							.getDip(context, 40));
			params.setMargins(0, 0, 0, 0);
			// Fill width with weight 1 lets the button take the whole 280dp row; it is 40dp tall
			// inside the 50dp row.
			params.weight = 1.0f;
			submitButton.setLayoutParams(params);
			submitButton.setOnClickListener(this);
		}
		submitButton.setPadding(0, 0, 0, 0);
		submitButton.setText(ButtonTexts.accountSubmitText);
		submitButton.setTextSize(16);
		submitButton.setTextColor(0xFFFFFFFF);
		submitButton.setGravity(Gravity.CENTER);
		buttonLayout.addView(submitButton);
		
		// 找回密码
		LinearLayout linearLayout = new LinearLayout(context);
		{
			// The forgot-password row is pinned to the bottom of the 280dp column, apart from the
			// vertical form above it.
			RelativeLayout.LayoutParams alterlayoutparams = new RelativeLayout.LayoutParams(
					ResourceUtil.getDip(context, 280),
					ResourceUtil.getDip(context, 30));
			alterlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			linearLayout.setLayoutParams(alterlayoutparams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			contentLayout.addView(linearLayout);
		}

		forgotPasswordView = new TextView(context);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			forgotPasswordView.setLayoutParams(params);
			forgotPasswordView.setText(ButtonTexts.forgotPasswordText);
			// Underline and bold flags are set on the view's own paint rather than through text
			// spans, so they apply to the whole label.
			TextPaint paint = forgotPasswordView.getPaint();
			paint.setFakeBoldText(false);
			forgotPasswordView.setTextColor(0xFF000000);
			forgotPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			paint.setUnderlineText(true);
			forgotPasswordView.setOnClickListener(this);
			linearLayout.addView(forgotPasswordView);
		}
		return rlparent;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new DialogTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the two stored views; taps from any other view fall
		// through and are ignored.
		if (v == submitButton) {
			String account = accountInput.getText().toString();
			// Only an exactly empty string is rejected; input made of spaces passes and is
			// submitted as typed.
			if (account.equals("")) {
				ToastUtil.show(context, ButtonTexts.accountEmptyTip);
				return;
			}

			if (callback != null) {
				// Text is read again from the field within the same click, so it equals the value
				// that passed the empty check.
				callback.onSubmit(SUBMIT_TYPE, accountInput.getText()
						.toString());
			}
		} else if (v == forgotPasswordView) {
			if (callback != null) {
				callback.onForgotPassword();
			}
		}
	}

	/**
	 * Implemented by whoever calls setCallback: onSubmit receives SUBMIT_TYPE and the raw field
	 * text, and onForgotPassword carries no data.
	 */
	public interface AccountInputListener {
		void onSubmit(int type, String account);

		void onForgotPassword();
	}
}
