/*
 * Shows a rating dialog with five choices from 5 down to 1, keeps the chosen value in the score
 * field, and sends it with the id to the server through CmdAddProblemScore. initView builds the
 * layout and makes the dialog the click listener for every control. onClick either updates the
 * selection or calls submit, which builds the request from common parameters, the stored user info
 * and the current score. The caller must set the id and listener before a submission completes. A
 * response code of "0" notifies the listener and dismisses the dialog; any other outcome only
 * shows a toast and leaves the dialog open.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.listener.FinishListener;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RadioItemView;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdAddProblemScore;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog extends BaseDialog implements View.OnClickListener {

	private RelativeLayout relativeLayoutMain;
	private Context context;
	private ImageView closeView;
	private List<RadioItemView> options;
	private OrangeButton submitButton;
	/**
	 * Chosen score as a string. initView sets it to "5", and option clicks or the close button
	 * overwrite it. submit reads it only at call time.
	 */
	private String score = "";
	/**
	 * Sent unchanged with the score. It stays null unless setId is called first.
	 */
	private String id;
	/**
	 * Called only after the server returns code "0".
	 */
	private FinishListener listener;

	public ScoreDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Collects the common parameters plus the stored user's coreUser and sessionId, then adds
	 * whatever score and id hold at this moment.
	 */
	private void submit() {
		CmdAddProblemScore.Params params = new CmdAddProblemScore.Params();
		CommonUtil.fillCommonParams(CommonParams.create(context), params);
		params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
		params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
		params.score = score;
		params.id = id;
		BaseCommand<CmdAddProblemScore.Params, CmdAddProblemScore.Results> command = new CmdAddProblemScore();
		// A loading indicator with the given text stays up while the request runs.
		command.setShowLoading(true);
		command.setLoadingText("提交中...");
		command.request(context, params,
				new ResultCallback() {

					@Override
					public void onSuccess(Object result, String s) {
						// A success callback only means a response arrived. handleResult still
						// checks the server code.
						handleResult((CmdAddProblemScore.Results) result, s);
					}

					@Override
					public void onFailure(int errorType, String description,
							String rawMsg) {
						// On a failed request the description is shown and the dialog stays open,
						// so the user can press submit again.
						ToastUtil.show(context, description);
					}

					public void handleResult(
							CmdAddProblemScore.Results results, String msg) {
						// The server signals success with code "0". The listener is notified
						// before dismiss, and the toast uses the dialog's saved context.
						if ("0".equals(results.code)) {
							listener.onFinish();
							dismiss();
							ToastUtil
									.show(
											context,
											CommonStrings.ButtonTexts.scoreSubmitted);
						} else {
							// Any other code shows the server's message and keeps the current
							// selection, so a retry sends the same score.
							ToastUtil.show(context, results.message);
						}

					}

				});
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView() {
		// The outer container and the inner RelativeLayout are both 300x220 dp. The outer one adds
		// only a translucent background and centres the inner one.
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setBackgroundColor(0x44efefef);
		ViewGroup.LayoutParams outerParams = new ViewGroup.LayoutParams(
				ResourceUtil.getDip(context, 300),
				ResourceUtil.getDip(context, 220));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(outerParams);
		this.setContentView(linearLayout);

		relativeLayoutMain = new RelativeLayout(context);
		relativeLayoutMain.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(
				context, "login_bg.9.png"));// 设置背景
		ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
				ResourceUtil.getDip(context, 300),
				ResourceUtil.getDip(context, 220));
		relativeLayoutMain.setGravity(Gravity.CENTER);// 设置对其方式
		relativeLayoutMain.setLayoutParams(mainParams);// 设置margin，以及其他布局参数
		linearLayout.addView(relativeLayoutMain);

		TextView title = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setPadding(0, ResourceUtil.getDip(context, 18), 0, 0);
		title.setGravity(Gravity.CENTER);
		title.setText(CommonStrings.ButtonTexts.scoreTitle);
		title.setTextSize(18);
		title.setTextColor(0xff333333);
		relativeLayoutMain.addView(title, titleParams);

		closeView = new ImageView(context);
		closeView.setImageDrawable(ResourceUtil
				.getDrawable("close_3.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				ResourceUtil.getDip(context, 30),
				ResourceUtil.getDip(context, 30));
		// Pins the close icon to the top-right corner. With 8 dp of padding on each side, the icon
		// is drawn in 14 dp of the 30 dp touch box.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, ResourceUtil.getDip(context, 10),
				ResourceUtil.getDip(context, 10), 0);
		closeView.setPadding(ResourceUtil.getDip(context, 8),
				ResourceUtil.getDip(context, 8),
				ResourceUtil.getDip(context, 8),
				ResourceUtil.getDip(context, 8));
		closeView.setOnClickListener(this);
		relativeLayoutMain.addView(closeView, closeParams);

		LinearLayout optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams optionsParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtil.getDip(context, 50));
		// Centres the 50 dp option row inside the dialog, between the title at the top and the
		// submit button at the bottom.
		optionsParams.addRule(RelativeLayout.CENTER_IN_PARENT);// 设置居中
		optionsLayout.setGravity(Gravity.CENTER);
		optionsLayout.setBackgroundColor(0xffdab9);
		optionsLayout.setPadding(ResourceUtil.getDip(context, 20), 0,
				ResourceUtil.getDip(context, 20), 0);
		relativeLayoutMain.addView(optionsLayout, optionsParams);

		options = new ArrayList<RadioItemView>();
		// Builds five options whose label at index i is 5 - i plus the unit, so i = 3 shows "2".
		// Only index 0 gets the selected icon here and also sets score to "5", so pressing submit
		// without tapping an option sends 5.
		for (int i = 0; i < 5; i++) {
			RadioItemView radioItemView = new RadioItemView(context);
			if (i == 0) {
				radioItemView.setText(5 + CommonStrings.ButtonTexts.scoreUnit);
				radioItemView.setIconDrawable(ResourceUtil
						.getDrawable("radio_selected.png"));
				score = 5 + "";
			} else if (i == 1) {
				radioItemView.setText(4 + CommonStrings.ButtonTexts.scoreUnit);
			} else if (i == 2) {
				radioItemView.setText(3 + CommonStrings.ButtonTexts.scoreUnit);
			} else if (i == 3) {
				radioItemView.setText(2 + CommonStrings.ButtonTexts.scoreUnit);
			} else if (i == 4) {
				radioItemView.setText(1 + CommonStrings.ButtonTexts.scoreUnit);
			}
			LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			optionParams.setMargins(ResourceUtil.getDip(context, 4), 0,
					ResourceUtil.getDip(context, 4), 0);
			// All options share the dialog as listener, and onClick tells them apart by comparing
			// references with the options list.
			radioItemView.setOnClickListener(this);
			optionsLayout.addView(radioItemView, optionParams);
			options.add(radioItemView);
		}

		submitButton = new OrangeButton(context);
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
				ResourceUtil.getDip(context, 240),
				ResourceUtil.getDip(context, 26));
		// Anchors the submit button 30 dp above the bottom edge, centred horizontally.
		submitParams.setMargins(0, 0, 0, ResourceUtil.getDip(context, 30));
		submitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		submitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// 设置居中
		submitButton.setText(CommonStrings.ButtonTexts.submit);
		submitButton.setTextSize(12);
		submitButton.setTextColor(0xffffffff);
		submitButton.setOnClickListener(this);
		relativeLayoutMain.addView(submitButton, submitParams);
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so any clicked view that is neither closeView nor
		// submitButton is treated as a possible option.
		if (v == closeView) {
			// closing submits an empty score
			score = "";
			submit();
		} else if (v == submitButton) {
			submit();
		} else {
			// Marks the clicked option as selected and every other option as unselected, which
			// keeps exactly one option marked. The score follows the same 5 - i mapping, so
			// tapping the second item (i = 1) sets "4".
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i) == v) {
					options.get(i).setIconDrawable(
							ResourceUtil.getDrawable("radio_selected.png"));
					if (i == 0) {
						score = 5 + "";
					} else if (i == 1) {
						score = 4 + "";
					} else if (i == 2) {
						score = 3 + "";
					} else if (i == 3) {
						score = 2 + "";
					} else if (i == 4) {
						score = 1 + "";
					}
				} else {
					options.get(i).setIconDrawable(
							ResourceUtil.getDrawable("radio_un_selected.png"));
				}
			}
		}
	}
}
