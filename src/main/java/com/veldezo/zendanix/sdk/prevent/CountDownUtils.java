/*
 * Runs the anti-addiction countdown for the current user, reports online time to the server and
 * shows the real-name and payment-limit prompts. implementUpLoad uploads any time saved for this
 * user. Each successful upload response refreshes the shared static state (server time, limits,
 * guest mode) and may start a new TickCountDownTimer. The timer reports again after about ten
 * minutes of play, or when it runs out, and so forms a loop of upload, countdown and upload. stop
 * and clear persist the elapsed time per user, so the next implementUpLoad can report it.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.prevent.dialog.ContentDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog.PageCallback;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdUpLoadOnlineTime;

public class CountDownUtils {

	/**
	 * Created on the first getInstance call and then shared by all PreventManager calls.
	 */
	private static CountDownUtils instance;
	public static boolean guestMode = true;// 判断是否是未实名制的用户，也就是游客模式
	private static TickCountDownTimer timer;// 倒计时的计时器
	private static long differTime;// 已经倒计时的时长（毫秒）
	private static String serverTime;// 联网请求时，服务器返回的时间，需要在本地保留
	/**
	 * Each prompt method replaces this field, so dismiss calls in listeners act on the most
	 * recently created dialog.
	 */
	private ContentDialog preventAddictionTipsDialog;
	private static int singleOrder = -1;// 单笔限额，-1为不限额
	private static int surplusOrder = -1;//剩余可充值额度，  -1为不限额
	private static String durationCue;// 当前游戏时间限制提示文字
	/**
	 * Created on the first overlay prompt and reused by later prompts; clear closes it.
	 */
	private FloatAdvertisementView floatAdvertisementView;
	private boolean show30;// 30分钟是否显示过，只需要显示一次
	private boolean show10;// 10分钟是否显示过，只需要显示一次
	private int reUploadTime;// 重新上传的次数
	private static int orderStatus;// 是否进行充值提示

	public static CountDownUtils getInstance() {
		if (instance == null) {
			synchronized (CountDownUtils.class) {
				if (instance == null) {
					instance = new CountDownUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 按当前用户保存倒计时信息
	 */
	private void saveCountDownInfo(Context context) {
		// Stored under the core user plus "_CountDownInfoNew", so each account keeps its own
		// pending time; nothing is saved while the core user is null.
		CountDownInfo countDownInfo = new CountDownInfo();
		countDownInfo.serverTime = serverTime;
		countDownInfo.differTime = differTime;
		if (UserInfoManager.getUserInfo(context).getCoreUser() != null) {
			DataStorage.saveObject(context,
					UserInfoManager.getUserInfo(context).getCoreUser()
							+ "_CountDownInfoNew", countDownInfo);
		}
	}

	/**
	 * 检查充值额度，弹出提示窗口
	 * 
	 * @param context
	 *            上下文
	 * @param amount
	 *            充值金额
	 * @param showTipInOrderActivity
	 *            是否强制进行充值提示
	 * @return 是否弹出额度超出提示
	 */
	public boolean checkPaymentLimitForShowTips(final Context context,
			int amount, boolean showTipInOrderActivity) {
		// Shared by every dialog below as the customer-service button handler, which opens the
		// host's service center with fixed button text and service code.
		View.OnClickListener serviceLisener= new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 联系客服
				PreventManager.preventParams.serviceCenterOpener.show(
	 					CommonStrings.ButtonTexts.SERVICE_CENTER,
						CommonStrings.ServiceInfo.SERVICE_CODE);
			}
		};
		// A guest who is not prompted returns false here without reaching the adult and limit
		// checks below.
		if (guestMode) {// 游客模式下充值
			if (orderStatus == 1 || showTipInOrderActivity) {
				// 弹出实名认证提示框
				preventAddictionTipsDialog = new ContentDialog(context,
						"根据国家相关规定，未实名认证的用户，无法创建订单。", "联系客服",
						serviceLisener, true,
						"实名认证", true,
						"返回游戏", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// 实名认证
								TjUtils.clickEvent(context,
										"payment_page",
										89);
								PreventManager.showRealNameDialog((Activity) context, new PageCallback() {
									
									@Override
									public void onSuccess() {
										preventAddictionTipsDialog.dismiss();
										PreventManager.preventParams.visibilityListener.onHide();
									}

									@Override
									public void onClose() {
										PreventManager.preventParams.visibilityListener.onShow();
									}
								}, false);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								preventAddictionTipsDialog.dismiss();
							}
						});
				preventAddictionTipsDialog.show();
				LocalStorageMain.getInstance(context).putString(
						CommonStrings.PrefKeys.LAST_PROMPT_PAGE,
						"payment_page");
				TjUtils.clickEvent(context, "payment_page",
						88);
				return true;
			}
		} else if ("1".equals(PreventManager.preventParams.paymentLimitEnabled) 
				&& LocalStorageMain.getInstance(context).getInt(
						UserInfoManager.getUserInfo(context).getCoreUser()
								+ "_IsAdult", 0) == 0
				&& (orderStatus == 1 || showTipInOrderActivity)) {
			// 实名认证成功的用户
			if (singleOrder > -1 && amount > singleOrder) {
				// 金额超出限额
				preventAddictionTipsDialog = new ContentDialog(context,
						"根据国家相关规定，您的单笔订单金额已超过最高限额，无法创建订单。\n" + "\n"
								+ "当前单笔订单额度：" + singleOrder + "元。",
								"联系客服", serviceLisener, true,
						"返回游戏", false, "", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								preventAddictionTipsDialog.dismiss();
							}
						}, null);
				preventAddictionTipsDialog.show();
				return true;
				
			} else if (surplusOrder > -1 && amount > surplusOrder) {
				//单月剩余额度限制提示
				preventAddictionTipsDialog = new ContentDialog(context,
						"根据国家相关规定，您当月的订单金额已超过最高限额，无法创建订单。\n" + "\n"
								+ "当前单笔订单额度：" + singleOrder + "元，当月剩余充值额度：" + surplusOrder
								+ "元。", "联系客服", serviceLisener, true,
						"返回游戏", false, "", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								preventAddictionTipsDialog.dismiss();
							}
						}, null);
				preventAddictionTipsDialog.show();
				return true;
			}
		}
		return false;
	}

	public void clear(Context context) {
		// Only saves when a timer exists, so calling clear twice does not overwrite saved progress
		// with a later state.
		if (timer != null) {
			timer.cancel();
			timer = null;
			saveCountDownInfo(context);
		}
		if (floatAdvertisementView != null) {
			floatAdvertisementView.close();
		}
	}

	/**
	 * 开始倒计时
	 * 
	 * @param countDown
	 *            倒计时时长（毫秒）
	 */
	public void countDownStart(final Activity activity, final long countDown,
			int interval) {
		// Resetting both flags lets each new countdown show its 30- and 10-minute overlays once
		// more.
		show30 = false;
		show10 = false;
		// 先重置
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Any earlier timer was cancelled just above, so only one countdown updates the shared
		// differTime at a time.
		timer = new TickCountDownTimer(countDown, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				differTime = countDown - millisUntilFinished;
				// Each timer runs at most about ten minutes before it cancels itself and reports
				// the elapsed seconds; the server reply then restarts the countdown with the
				// remaining time. For example, countDown 900,000 ms reports 605 s when
				// millisUntilFinished reaches 295,000.
				if (differTime > 600 * 1000) {// 累计超过十分钟时先上传在线时间
					timer.cancel();
					uploadTime(activity,
							(countDown - millisUntilFinished) / 1000, serverTime);
				} else {
					if (guestMode) {
						// Fires once, when the remaining time first drops to ten minutes or less.
						// Because the upload above comes first, this is reachable only when
						// countDown is at most about twenty minutes.
						if (countDown > 600 * 1000
								&& millisUntilFinished <= 600 * 1000
								&& !show10) {
							show10 = true;
							if (floatAdvertisementView == null) {
								floatAdvertisementView = new FloatAdvertisementView(
										activity,
										PreventManager.preventParams.isLandscape);
							}
							floatAdvertisementView
									.setContent(
											"根据国家相关规定，请您进行实名认证，否则将在十分钟后退出游戏",
											true, 13, 17, Color.RED);
							floatAdvertisementView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											TjUtils.clickEvent(
													activity,
													"real_name_prompt(10min)",
													79);
											PreventManager.showRealNameDialog(activity, new PageCallback() {
												
												@Override
												public void onSuccess() {
													floatAdvertisementView.close();
													PreventManager.preventParams.visibilityListener.onHide();
												}

												@Override
												public void onClose() {
													PreventManager.preventParams.visibilityListener.onShow();
												}
											}, false);
										}
									});
							floatAdvertisementView.setOnClickable(true);
							FloatAdvertisementView.setNavigationIsShow(PreventManager.navigationShow);
							floatAdvertisementView.show();
							LocalStorageMain.getInstance(activity).putString(
									CommonStrings.PrefKeys.LAST_PROMPT_PAGE,
									"real_name_prompt(10min)");
							TjUtils.clickEvent(activity,
									"real_name_prompt(10min)",
									78);
						}
					} else {
						// As with the guest prompt, this is reachable only within the first ten
						// minutes; for example, countDown 2,100,000 ms shows it after five minutes
						// of play.
						if (countDown > 1800 * 1000
								&& millisUntilFinished <= 1800 * 1000
								&& !show30) {
							show30 = true;
							if (floatAdvertisementView == null) {
								floatAdvertisementView = new FloatAdvertisementView(
										activity,
										PreventManager.preventParams.isLandscape);
							}
							floatAdvertisementView.setContent(
									"根据防沉迷相关规定，您今天剩余游戏时间为30分钟", false, 0, 0, 0);
							floatAdvertisementView.setOnClickable(false);
							FloatAdvertisementView.setNavigationIsShow(PreventManager.navigationShow);
							floatAdvertisementView.show();
						}
					}
				}
			}

			@Override
			public void onFinish() {
				// The whole countdown is reported below, so a later clear or stop has nothing to save.
				differTime = 0;
				try {
					if (guestMode) {
						showGuestTips(activity);
					} else {
						showUnderAgeTips(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The true flag makes the response handler skip restarting the countdown or
				// showing tips again, since the tips were just shown.
				uploadTime(activity, countDown / 1000, serverTime, true);
			}
		}.start();
	}
	
	/**
	 * 检查并上传在线时间
	 */
	public void implementUpLoad(Activity activity) {
		Logger.e("implementUpLoad");
		// Retry budget is reset here and on each successful upload, so each start allows a fresh
		// set of retries.
		reUploadTime = 0;
		// 执行上传操作
		if ((guestMode && "1".equals(PreventManager.preventParams.guestRealNameRequired))
		 || (!guestMode && "1".equals(PreventManager.preventParams.underageRealNameRequired))
		 || "1".equals(PreventManager.preventParams.paymentLimitEnabled)) {
			// clear saves the running timer's elapsed time before the saved info is read below, so
			// that time is included in this upload.
			clear(activity);
			Logger.e("_IsAdult = "
					+ LocalStorageMain.getInstance(activity).getInt(
							UserInfoManager.getUserInfo(activity).getCoreUser()
									+ "_IsAdult", 0));
			// A stored adult flag skips the upload entirely; the flag defaults to 0 when nothing
			// is stored.
			if (LocalStorageMain.getInstance(activity).getInt(
					UserInfoManager.getUserInfo(activity).getCoreUser()
							+ "_IsAdult", 0) == 1) {
				guestMode = false;
			} else {
				// 读取未上传数据
				long differTimeTemp = 0;
				String serverTimeTemp = "";
				CountDownInfo countDownInfo = (CountDownInfo) DataStorage
						.getObject(activity,
								UserInfoManager.getUserInfo(activity)
										.getCoreUser() + "_CountDownInfoNew");
				if(null != countDownInfo){
					if(0 != countDownInfo.differTime){
						// Saved time is in milliseconds but the server takes seconds; for example,
						// 125,400 ms becomes 125.
						differTimeTemp = countDownInfo.differTime / 1000;
					}
					if(!TextUtils.isEmpty(countDownInfo.serverTime)){
						serverTimeTemp = countDownInfo.serverTime;
					}
				}
				uploadTime(activity, differTimeTemp, serverTimeTemp);
			}
		} else {
			// When none of the checks is enabled, the user is treated as verified and no countdown
			// runs.
			guestMode = false;
		}
	}

	public void reStart(Context context) {
		if (timer != null) {
			timer.resume();
		}
	}

	/**
	 * 防沉迷游客游戏限制
	 */
	public void showGuestTips(final Context context) {
		preventAddictionTipsDialog = new ContentDialog(context,
				"根据国家相关规定，玩家需实名认证，如未完成实名认证，无法正常登录游戏。", true,
				"实名认证", true, "退出游戏",
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						TjUtils.clickEvent(context,
								"real_name_prompt(0min)",
								84);
						PreventManager.showRealNameDialog((Activity) context, new PageCallback() {
							
							@Override
							public void onSuccess() {
								preventAddictionTipsDialog.dismiss();
								PreventManager.preventParams.visibilityListener.onHide();
							}

							@Override
							public void onClose() {
								PreventManager.preventParams.visibilityListener.onShow();
							}
						}, false);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PreventManager.preventParams.exitListener.exitGame();
					}
				});
		preventAddictionTipsDialog.show();
		LocalStorageMain.getInstance(context).putString(
				CommonStrings.PrefKeys.LAST_PROMPT_PAGE,
				"real_name_prompt(0min)");
		TjUtils.clickEvent(context, "real_name_prompt(0min)",
				83);
	}

	/**
	 * 防沉迷实名认证用户游戏限制
	 */
	public void showUnderAgeTips(final Context context) {
		preventAddictionTipsDialog = new ContentDialog(context,
				"根据国家相关规定，您当前无法登录游戏。"
						+ (durationCue == null ? "" : durationCue), true,
				"退出游戏", false, "", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PreventManager.preventParams.exitListener.exitGame();
					}
				}, null);
		preventAddictionTipsDialog.show();
	}

	/**
	 * 暂停倒计时，方便调用
	 */
	public void stop(Context context) {
		if (timer != null) {
			// Unlike clear, the timer is kept so reStart can resume it; the elapsed time is still
			// persisted.
			timer.stop();
			saveCountDownInfo(context);
		}
	}

	/**
	 * Used for mid-session reports; the response may restart the countdown.
	 */
	public void uploadTime(final Activity activity, final long onlineDuration,
			final String serverTime) {
		uploadTime(activity, onlineDuration, serverTime, false);
	}

	/**
	 * 上传时间到服务器
	 */
	public void uploadTime(final Activity activity, final long onlineDuration,
			final String serverTime, final boolean isBackGroundOver) {
		// The upload carries the last server time received, so the server can relate this duration
		// to its previous response.
		CmdUpLoadOnlineTime.Params params = new CmdUpLoadOnlineTime.Params();
		CommonUtil.fillCommonParams(CommonParams.create(activity), params);
		params.coreUser = UserInfoManager.getUserInfo(activity).getCoreUser();
		params.sessionId = UserInfoManager.getUserInfo(activity).getSessionId();
		params.onlineDuration = onlineDuration;
		params.companyId = PreventManager.preventParams.companyId;
		params.serverTime = serverTime;
		new CmdUpLoadOnlineTime().request(activity, params,
				new ResultCallback<CmdUpLoadOnlineTime.Results>() {

					@Override
					public void onSuccess(CmdUpLoadOnlineTime.Results data, String msg) {
						handleResult(data, msg);
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							String error) {
						reUpload();
					}

					private void reUpload() {
						reUploadTime++;
						// The counter starts at 0 and is incremented before the check, so there
						// are at most three attempts in total, five seconds apart, until a success
						// or implementUpLoad resets it.
						if (reUploadTime < 3) {
							new Thread() {
								public void run() {
									try {
										sleep(5000);
										uploadTime(activity, onlineDuration,
												serverTime, isBackGroundOver);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}

					public void handleResult(
							CmdUpLoadOnlineTime.Results results, String msg) {
						// A response with a non-zero code or no data is treated like a network
						// failure and retried.
						if ("0".equals(results.code) && results.data != null) {
							reUploadTime = 0;
							CountDownUtils.serverTime = results.data.serviceTime;
							CountDownUtils.durationCue = results.data.durationCue;
							CountDownUtils.singleOrder = results.data.singleOrder;
							CountDownUtils.surplusOrder = results.data.surplusOrder;
							CountDownUtils.orderStatus = results.data.orderStatus;
							// 根据后台返回的isRealName来判断是否是游客模式
							CountDownUtils.guestMode = results.data.isRealName != 1;
							// Only when the requirement matching the new guest mode is "1" does
							// the response affect the adult flag, the timer or the prompts.
							if ((guestMode && "1".equals(PreventManager.preventParams.guestRealNameRequired)) 
									|| (!guestMode && "1".equals(PreventManager.preventParams.underageRealNameRequired))) {
								LocalStorageMain.getInstance(activity).putInt(
										UserInfoManager.getUserInfo(activity)
												.getCoreUser() + "_IsAdult",
										results.data.isAdult);
								if (results.data.isAdult == 1) {
									clear(activity);
								} else {
									if(isBackGroundOver){
										return;
									}
									// When isOpen is not 1, no countdown starts and no tips are
									// shown.
									if (results.data.isOpen == 1) {
										if (results.data.surplusDuration > 0) {
											// 根据后台返回的剩余时间（秒）进行倒计时，单位换算为毫秒
											countDownStart(activity, results.data.surplusDuration * 1000,
													5000);
										} else {// 没有剩余时间
											if (guestMode) {
												showGuestTips(activity);
											} else {// 实名制用户
												showUnderAgeTips(activity);
											}
										}
									}
								}
							}
						} else {// 失败
							reUpload();
						}
					}
				});
	}

}
