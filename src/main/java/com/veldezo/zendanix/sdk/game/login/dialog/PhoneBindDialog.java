/*
 * Shows a dialog asking the user to confirm binding a given phone number, with the number's middle
 * characters masked. Confirming sends a bind request carrying the stored user's core user and
 * session id. On success the stored phone is replaced by a masked copy, the owner is told to close
 * the view, and the real-name dialog opens. Closing from the title bar also notifies the owner and
 * opens the real-name dialog. Both paths share realNameListener, which passes the real-name
 * outcome on to the login parameters' red-point listener.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindPhoneResult;
import com.veldezo.zendanix.sdk.game.login.popup.BindPhoneTipDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

/**
 * 绑定手机号提示框
 */
public class PhoneBindDialog extends DialogCommonLayout implements
		View.OnClickListener {
	private Button confirmButton;// 确定按钮
	private String phoneNumber;// 手机号码
	private TextView tipText;// 提示文字
	/**
	 * Set by the owner through setViewCloseCallback; the close icon checks it for null, but the
	 * bind result handler calls it directly.
	 */
	private ViewCloseCallback viewCloseCallback;

	/** 实名认证窗口回调 */
	private PreventPageDialog.PageCallback realNameListener = new PreventPageDialog.PageCallback() {
		@Override
		public void onClose() {
			// Login parameters are looked up through LoginManager on each call. When their
			// onCertifitionRedPoitListener is set, closing the real-name dialog calls onShow on
			// it.
			if (LoginManager.getInstance(context).getLoginParam(context).onCertifitionRedPoitListener != null) {
				LoginManager.getInstance(context).getLoginParam(context).onCertifitionRedPoitListener.onShow();
			}
		}

		@Override
		public void onSuccess() {
			// A successful real-name result calls onHide on the same listener, again only when it
			// is present.
			if (LoginManager.getInstance(context).getLoginParam(context).onCertifitionRedPoitListener != null) {
				LoginManager.getInstance(context).getLoginParam(context).onCertifitionRedPoitListener.onHide();
			}
		}
	};

	/**
	 * phoneNumber must be stored before initDialogViews runs, because that method masks it into
	 * the tip text.
	 */
	public PhoneBindDialog(Context context, String phoneNumber) {
		super(context);
		this.phoneNumber = phoneNumber;
		initDialogViews();
	}

	/**
	 * 初始化
	 */
	private void initDialogViews() {
		setTitle("免验证绑定");
		setTitleSize(18);
		// The back icon is hidden; the close icon of the CloseIconTitleBar is the exit handled
		// here.
		setBackIconVisible(false);// 隐藏返回键
		// Closing notifies the owner first when a callback is set, then opens the real-name
		// dialog. context must be an Activity for that cast to succeed.
		setOnCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewCloseCallback != null)
					viewCloseCallback.onClose();

				PreventManager.showRealNameDialog((Activity) context, realNameListener, true);
			}
		});

		// Characters 3 to 7 are replaced with five asterisks, e.g. 13812345678 becomes
		// 138*****678. A number shorter than 3 characters makes replace throw, and one of 3 to 7
		// characters has its whole tail replaced. Exactly one branch runs, so the builder is
		// masked once.
		StringBuilder builder = new StringBuilder(phoneNumber);
		String content = "";
		// The theme type only picks the highlight color of the number; any value other than 1 or 2
		// falls through to the last color.
		if (1 == SdkThemeColors.typeThemeColors) {
			content = CommonStrings.ButtonTexts.bindPhoneNumberLabel + "<font color=\"#5AA6E4\"> "
					+ builder.replace(3, 8, "*****").toString() + "</font>";
		} else if (2 == SdkThemeColors.typeThemeColors) {
			content = CommonStrings.ButtonTexts.bindPhoneNumberLabel + "<font color=\"#66CDCC\"> "
					+ builder.replace(3, 8, "*****").toString() + "</font>";
		} else {
			content = CommonStrings.ButtonTexts.bindPhoneNumberLabel + "<font color=\"#ED741E\"> "
					+ builder.replace(3, 8, "*****").toString() + "</font>";
		}
		// tipText is created in addContentViews, so it must already exist when this runs from the
		// constructor. The text is parsed as HTML so that the font tag colors the number.
		tipText.setText(Html.fromHtml(content));
	}

	/**
	 * 添加底部控件
	 */
	private void addBottomSpacer(Context context, RelativeLayout layout) {
		// Bottom strip with id 52: it is 40dp tall with 8dp vertical padding and 30dp side
		// margins, pinned to the parent's bottom. The content container refers to this id to stay
		// above it.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(52);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ResourceUtil.getDip(context, 40));
		relativeLayout.setPadding(0, ResourceUtil.getDip(context, 8), 0,
				ResourceUtil.getDip(context, 8));
		params.setMargins(ResourceUtil.getDip(context, 30), 0,
				ResourceUtil.getDip(context, 30), 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(relativeLayout, params);
	}

	/**
	 * 添加内容部分控件
	 */
	private void addContentViews(Context context, RelativeLayout parent) {
		// 创建内容容器
		RelativeLayout contentParentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParentLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Content sits below the view with id 51 and above the bottom strip (id 52), with 30dp
		// side margins and 10dp on top.
		contentParentLayoutParams.addRule(RelativeLayout.BELOW, 51);
		contentParentLayoutParams.addRule(RelativeLayout.ABOVE, 52);
		contentParentLayoutParams.setMargins(
				ResourceUtil.getDip(context, 30), // left
				ResourceUtil.getDip(context, 10), // top
				ResourceUtil.getDip(context, 30), // right
				0); // bottom
		parent.addView(contentParentLayout, contentParentLayoutParams);

		// 确定按钮
		confirmButton = new Button(context);
		// Id 53 lets the header area be placed above the button.
		confirmButton.setId(53);
		RelativeLayout.LayoutParams confirmButtonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ResourceUtil.getDip(context, 26));
		confirmButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		confirmButton.setText("完成绑定");
		confirmButton.setTextColor(Color.WHITE);
		// Themes 1 and 2 get a theme-colored drawable with zero padding; every other theme value
		// uses the nine-patch image.
		if (1 == SdkThemeColors.typeThemeColors || 2 == SdkThemeColors.typeThemeColors) {
			confirmButton.setPadding(0, 0, 0, 0);
			confirmButton.setBackgroundDrawable(ResourceUtil
					.getColorDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		} else {
			confirmButton.setBackgroundDrawable(ResourceUtil
					.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		}
		confirmButton.setTextSize(12);
		confirmButton.setOnClickListener(this);
		contentParentLayout.addView(confirmButton, confirmButtonLayoutParams);

		RelativeLayout head = new RelativeLayout(context);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The header fills the space above the button, 10dp clear of it, and centers the icon and
		// both texts.
		rllp.addRule(RelativeLayout.ABOVE, 53);
		head.setGravity(Gravity.CENTER);
		rllp.setMargins(0, 0, 0, ResourceUtil.getDip(context, 10));
		contentParentLayout.addView(head, rllp);

		// 设置警示图标
		ImageView view = new ImageView(context);
		// Ids 54 and 55 chain the header vertically: the icon, then the hint text below 54, then
		// the phone tip below 55.
		view.setId(54);
		view.setImageDrawable(ResourceUtil.getDrawable("attention.png"));
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(
				ResourceUtil.getDip(context, 50),
				ResourceUtil.getDip(context, 50));
		rllp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		head.addView(view, rllp2);

		// 设置内容提示文字
		TextView hintText = new TextView(context);
		hintText.setId(55);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textLayout.setMargins(0, ResourceUtil.getDip(context, 8), 0, 0);
		textLayout.addRule(RelativeLayout.BELOW, 54);
		hintText.setGravity(Gravity.CENTER_HORIZONTAL);
		hintText.setText(CommonStrings.ButtonTexts.bindPhoneTip);
		hintText.setTextSize(12);
		hintText.setTextColor(0xFF696969);
		head.addView(hintText, textLayout);

		// 加载手机号
		tipText = new TextView(context);
		RelativeLayout.LayoutParams textLayout1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textLayout1.addRule(RelativeLayout.BELOW, 55);
		textLayout1.setMargins(0, 0, 0, ResourceUtil.getDip(context, 8));
		tipText.setGravity(Gravity.CENTER_HORIZONTAL);
		tipText.setTextSize(12);
		tipText.setTextColor(0xFF696969);
		head.addView(tipText, textLayout1);
	}

	@Override
	protected View initContent() {
		RelativeLayout bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlayoutparmas = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bgLayout.setGravity(Gravity.CENTER);
		bgLayout.setLayoutParams(rlayoutparmas);

		// 1.对话框主体容器
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams alterParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bgLayout.addView(layout, alterParams);

		// 2.底部区域
		addBottomSpacer(context, layout);

		// 3.内容层
		addContentViews(context, layout);

		return bgLayout;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new CloseIconTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled here; the close icon has its own listener set in
		// initDialogViews.
		if (v == confirmButton) {
			// 确定绑定
			CmdBindPhoneResult.Params params = new CmdBindPhoneResult.Params();
			// Common request fields are filled first, then the stored user's core user and session
			// id, and the unmasked phone number.
			CommonUtil.fillCommonParams(CommonParams.create(context), params);
			params.coreUser = UserInfoManager.getUserInfo(context)
					.getCoreUser();
			params.sessionId = UserInfoManager.getUserInfo(context)
					.getSessionId();
			params.phone = phoneNumber;

			BaseCommand<CmdBindPhoneResult.Params, CmdBindPhoneResult.Results> baseCommand = new CmdBindPhoneResult();
			// A loading indicator with the given text is shown while the request runs.
			baseCommand.setShowLoading(true);
			baseCommand.setLoadingText("加载中...");
			baseCommand.request(context, params,
					new ResultCallback() {

						@Override
						public void onFailure(int errorCode, String message,
								String error) {
							// A failure only shows the returned message; the dialog stays open for
							// another try.
							ToastUtil.show(context, message);
						}

						public void handleResult(
								CmdBindPhoneResult.Results data,
								String msg) {
							// "0" means the number was bound, "U_023" means it cannot be used, and
							// any other code only shows data.message without closing.
							if ("0".equals(data.code)) {
								ToastUtil.show(context, CommonStrings.ButtonTexts.bindPhoneSuccess);
								StringBuilder stringBuilder = new StringBuilder(
										phoneNumber);
								UserInfo userInfo = UserInfoManager
										.getUserInfo(context);
								// The saved copy is masked differently from the tip: characters 3
								// to 6 become four asterisks, e.g. 13812345678 is stored as
								// 138****5678.
								userInfo.setPhone(stringBuilder.replace(3, 7,
										"****").toString());
								UserInfoManager.setUserInfo(context, userInfo);

								// The view is closed first, then the real-name dialog opens, the
								// same order as on the close-icon path.
								viewCloseCallback.onClose();

								// 绑定成功后弹出实名认证窗口
								PreventManager.showRealNameDialog(
									(Activity)context, realNameListener, true);
							} else if ("U_023".equals(data.code)) {
								ToastUtil.show(context, CommonStrings.ButtonTexts.bindPhoneUnavailable);
								// The view is closed, then a BindPhoneTipDialog is shown instead
								// of the real-name dialog.
								viewCloseCallback.onClose();

								new BindPhoneTipDialog(context)
										.show();
							} else {
								ToastUtil.show(context, data.message);
							}
						}

						@Override
						public void onSuccess(Object result, String msg) {
							// The untyped result is cast to Results and handed to handleResult,
							// which branches on its code.
							handleResult((CmdBindPhoneResult.Results) result, msg);
						}
					});
		}
	}

	/**
	 * Must be called before a bind result arrives, because both the success path and the U_023
	 * path call this callback directly.
	 */
	public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
		this.viewCloseCallback = viewCloseCallback;
	}

}
