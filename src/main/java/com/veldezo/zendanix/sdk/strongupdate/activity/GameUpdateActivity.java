/*
 * Shows a forced-update screen that downloads an APK from the URL in the intent and hands it to
 * the installer. onCreate builds a fixed frame. It then shows either the prompt view, or the
 * progress view already finished when a complete file is on disk and no newer version is flagged.
 * checkToDownload picks a path by network type, and startDownload either reuses the file or queues
 * a DownloadManager task. That task reports back through the handler, whose message codes drive
 * progress, completion, errors and reconnects. The flags showingProgress, downloadDoneHandled,
 * errorHandled and installDialogShowing decide which late callbacks are still acted on.
 */
package com.veldezo.zendanix.sdk.strongupdate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.DoubtableUtil;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtils;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.strongupdate.install.InstallHelper;
import com.veldezo.zendanix.sdk.strongupdate.widget.DownloadView;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadFiles;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadProgress;
import com.veldezo.zendanix.sdk.strongupdate.download.NetworkBroadcastReceiver;

import java.io.File;
import java.text.DecimalFormat;

public class GameUpdateActivity extends BaseActivity {

	/**
	 * Only used as a prefix in the onDestroy log lines.
	 */
	public String TAG = "GameUpdateActivity";

	/**
	 * Download URL from the intent; it keys the local file path, the DownloadManager task,
	 * cancellation and the install call.
	 */
	private String url = "";

	private LayoutInflater inflater;

	private RelativeLayout contentLayout;

	private TextView titleView;

	// 正在下载进度布局以及其中的控件
	private RelativeLayout updatingLayout;
	private ProgressBar progressBar;
	private TextView percentText;

	// 继续下载和我再想想相关
	private LinearLayout controlLayout;
	private Button continueButton;
	private Button unUpdateButton;

	/**
	 * Its label doubles as its state: "暂停" makes a click pause, "立即安装" makes a click install, and
	 * any other text does nothing.
	 */
	private Button stopOrInstallButton;

	private NetworkBroadcastReceiver networkReceiver;
	private AlertDialog alertDialog;

	private DownloadView downloadView;

	private RelativeLayout rootLayout;

	private boolean isLandscape;
	/**
	 * Static and set through setSdkInitInfo before the activity is used; while it is null, the
	 * quit buttons only finish the activity and skip the onExit callback.
	 */
	private static SDKInitInfo sdkInitInfo;
	/**
	 * True while the progress view is the visible one; the handler drops every callback except
	 * WIFI_CONNECTED while it is false.
	 */
	private boolean showingProgress = false;
	private Context context;
	/**
	 * Makes DONE act once per task; startDownload clears it before queuing a new task.
	 */
	private boolean downloadDoneHandled = false;

	/**
	 * Makes SERVER_ERROR and ERROR act once per task, and blocks reconnect restarts once an error
	 * was handled; cleared in startDownload.
	 */
	private boolean errorHandled = false;
	private InstallHelper.InstallListener installListener;
	/**
	 * Set while the install-failure dialog is up so that reconnect notices do not restart a
	 * download behind it.
	 */
	private boolean installDialogShowing = false;

	/**
	 * Empty on purpose: the back key is ignored, so the screen is left only through its own
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Receives DownloadManager callbacks; every message is expected to carry a DownloadProgress in
	 * obj, because sizes are read before the code is checked.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int code = msg.what;
			DownloadProgress result = (DownloadProgress) msg.obj;
			final long total = result.getTotalSize();
			final long current = result.getDownloadedSize();

			// 不在下载进度界面时只处理wifi重连通知
			if (!showingProgress && code != DownloadManager.WIFI_CONNECTED) {
				Logger.e("收到下载回调 code=" + code + "，但是不在下载进度界面");
				return;
			}
			switch (code) {
			case DownloadManager.WIFI_CONNECTED:
				Logger.e("收到wifi重连通知");
				connectedToDownload(code);
				break;

			case DownloadManager.MOBILE_CONNECTED:
				Logger.e("收到非wifi重连通知");
				connectedToDownload(code);
				break;

			case DownloadManager.TIMEOUT:
				Logger.e("SOCKET_TIMEOUT_EXCEPTION 连接超时，需要主动重连");
				connectedToDownload(code);
				break;

			case DownloadManager.SERVER_ERROR:
				if (errorHandled) {
					return;
				}
				errorHandled = true;
				handleDownloadError(code);
				break;

			case DownloadManager.ERROR:
				if (errorHandled) {
					return;
				}
				errorHandled = true;
				handleDownloadError(code);
				break;

			case DownloadManager.PAUSED:
				Logger.e("收到下载暂停");
				break;

			case DownloadManager.PROGRESS:
				// Progress with an unknown or zero size is skipped, so the bar never jumps back to
				// 0 on an empty report.
				if (total <= 0 || current <= 0) {
					return;
				}
				updateProgress(current, total, false);
				break;

			case DownloadManager.DONE:
				// DONE may be reported more than once; only the first call cancels the task and
				// opens the installer.
				if (downloadDoneHandled) {
					return;
				}
				downloadDoneHandled = true;
				handleDownloadResult(current, total, true);
				break;
			default:
				Logger.e("收到下载过程 遇到其他情况code=" + code);
				break;
			}
		}
	};

	/**
	 * Orientation is requested before super.onCreate so the window starts in the right
	 * orientation; saveDir is static, so setting it here affects every later DownloadFiles path
	 * lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = GameUpdateActivity.this;
		DownloadFiles.saveDir = "zendanix/" + getPackageName() + "/apk";
		// Missing extra defaults to landscape.
		isLandscape = getIntent().getBooleanExtra(CommonStrings.IntentKeys.IS_LANDSCAPE, true);
		Logger.e("isLandscape   =" + isLandscape);
		url = getIntent().getStringExtra(CommonStrings.IntentKeys.URL);
		try {
			if (isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
		initView(this);

		boolean exist = true;

		File apkFile = new File(DownloadFiles.getFilePath(context, url));
		// The file counts as ready only if all three hold: it exists, no newer version is flagged,
		// and the install helper records it as complete; otherwise the prompt is shown.
		if (!apkFile.exists() || DownloadFiles.hasNewVersion || InstallHelper.getFileState(context) != InstallHelper.STATE_COMPLETE) {
			exist = false;
		}
		if (!exist) {
			// 若文件不存在，显示提示视图，点击下载
			showPromptView(GameUpdateActivity.this);
		} else {
			// 直接显示下载完成页面，点击进入安装流程
			// 刚进来不自动弹出安装界面
			showProgressView();

			// The file length is passed as both sizes, so the bar shows 100%; false keeps the
			// installer from opening on entry, so the user must press the install button.
			long total = apkFile.length();
			long current = total;
			handleDownloadResult(current, total, false);
		}

		registerNetworkReceiver();
	}

	@Override
	protected void onDestroy() {
		try {
			Logger.e(TAG + " ondestroy called");
			// Any exception from teardown, including the receiver unregister, is caught and only
			// logged.
			super.onDestroy();

			unregisterNetworkReceiver();

			Logger.e(TAG + " ondestroy called end");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG + " ondestroy Exception");
		}
	}

	/**
	 * 处理下载完成
	 */
	private void handleDownloadResult(long downloadSize, long totalSize, boolean showInstallDialog) {

		// Cancels the task for this URL first, so no further callbacks arrive after the completed
		// state is drawn.
		DownloadManager.getInstance().cancel(url);

		// 更新progress， 显示下载完成
		updateProgress(downloadSize, totalSize, true);
		showDownloadComplete();
		if (showInstallDialog) {
			startInstall();
		}
	}

	/**
	 * 注册网络变化广播接收器
	 */
	private void registerNetworkReceiver() {
		// Listens for connectivity changes for the activity's lifetime; onDestroy unregisters it.
		networkReceiver = new NetworkBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * 显示正在更新（软件并计算百分比）的界面
	 */
	private void showProgressView() {
		// The first call inflates the layout and wires the buttons; later calls only swap
		// visibility between this view and the prompt.
		showingProgress = true;
		if (updatingLayout != null) {
			if (downloadView != null) {
				downloadView.setVisibility(View.GONE);
			}
			titleView.setText("正在更新");
			updatingLayout.setVisibility(View.VISIBLE);
		} else {
			updatingLayout = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(context, "zendanix_update_ing_layout"), null);
			if (downloadView != null) {
				downloadView.setVisibility(View.GONE);
			}
			titleView.setText("正在更新");
			if (isLandscape) {
				updatingLayout.setPadding(ResourceUtil.getDip(context, 20), ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 20), 0);
			} else {
				updatingLayout.setPadding(ResourceUtil.getDip(context, 10), ResourceUtil.getDip(context, 80), ResourceUtil.getDip(context, 10), ResourceUtil.getDip(context, 30));
			}

			contentLayout.addView(updatingLayout);

			progressBar = (ProgressBar) updatingLayout.findViewById(ResourceUtils.getId(context, "progressbar"));
			percentText = (TextView) updatingLayout.findViewById(ResourceUtils.getId(context, "percent_text"));
			controlLayout = (LinearLayout) updatingLayout.findViewById(ResourceUtils.getId(context, "control_layout"));
			// Continue/quit controls stay hidden until a pause or an error reveals them.
			controlLayout.setVisibility(View.GONE);

			continueButton = (Button) controlLayout.findViewById(ResourceUtils.getId(context, "continue_to_update_btn"));
			continueButton.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-runs the network check without switching views, so on mobile data it asks
					// again before resuming.
					checkToDownload(false);
					controlLayout.setVisibility(View.GONE);
					stopOrInstallButton.setVisibility(View.VISIBLE);
				}
			});
			unUpdateButton = (Button) controlLayout.findViewById(ResourceUtils.getId(context, "un_update_in_loading_btn"));
			unUpdateButton.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
			unUpdateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quitting finishes the activity and, unless the TYPE extra is "2", reports
					// onExit(0) to the SDK listener.
					finish();
					String type = getIntent().getStringExtra(CommonStrings.IntentKeys.TYPE);
					if (!TextUtils.isEmpty(type) && "2".equals(type)) {

					} else {
						if (sdkInitInfo != null) {
							sdkInitInfo.getSdkListener().onExit(0);
						}
					}
				}
			});

			stopOrInstallButton = (Button) updatingLayout.findViewById(ResourceUtils.getId(context, "update_stop_or_install_btn"));
			stopOrInstallButton.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
			stopOrInstallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("暂停".equals(stopOrInstallButton.getText())) {
						pauseDownload();
					} else if ("立即安装".equals(stopOrInstallButton.getText())) {
						startInstall();
					}
				}
			});
			// Newly built view starts in the pausable state.
			stopOrInstallButton.setText("暂停");
			stopOrInstallButton.setVisibility(View.VISIBLE);
		}
	}

	private void startInstall() {

		// A single listener is created on first use and reused for later install attempts.
		if (installListener == null) {
			installListener = new InstallHelper.InstallListener() {

				@Override
				public void onSuccess() {
					installDialogShowing = false;
					Logger.e("成功弹出安装界面");
				}

				@Override
				public void onFailure(int reason, String desc) {
					// On failure the install state is cleared before asking the user, so a retry
					// downloads again instead of reusing the file.
					InstallHelper.cleanup(GameUpdateActivity.this);
					showInstallFailDialog(reason, desc);
				}
			};
		}
		InstallHelper.install(GameUpdateActivity.this, url, installListener);
	}

	private void pauseDownload(){
		Logger.e("取消下载");
		// Pausing is a cancel of the task; resuming goes through startDownload, which continues
		// when the file exists but is not marked complete.
		DownloadManager.getInstance().cancel(url);

		controlLayout.setVisibility(View.VISIBLE);
		stopOrInstallButton.setVisibility(View.GONE);
	}
	
	private void showDownloadComplete() {
		titleView.setText("下载完成");
		controlLayout.setVisibility(View.GONE);
		stopOrInstallButton.setVisibility(View.VISIBLE);
		stopOrInstallButton.setText("立即安装");
	}

	/**
	 * 显示内容界面
	 */
	private void showContentView() {
		// Used after an error: the stop/install button is hidden so only the continue/quit
		// controls remain.
		stopOrInstallButton.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void resetProgress() {
		// Max 0 empties the bar until the next PROGRESS message sets real sizes.
		progressBar.setMax(0);
		progressBar.setProgress(0);
		percentText.setText("0%");
		titleView.setText("正在更新");
		contentLayout.setVisibility(View.VISIBLE);
		stopOrInstallButton.setVisibility(View.VISIBLE);
		stopOrInstallButton.setText("暂停");
	}

	public static void setSdkInitInfo(SDKInitInfo sdkInitInfo) {
		GameUpdateActivity.sdkInitInfo = sdkInitInfo;
	}

	/**
	 * 显示安装失败界面
	 */
	private void showInstallFailDialog(int reason, String desc) {
		// Marks the dialog as open before it is built so reconnect callbacks are ignored
		// meanwhile.
		installDialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(GameUpdateActivity.this);
		builder.setMessage(desc);
		// The button labeled cancel returns to the prompt view without downloading.
		builder.setPositiveButton(CommonStrings.ButtonTexts.CANCEL_TEXT, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				installDialogShowing = false;
				showPromptView(GameUpdateActivity.this);
			}
		});

		builder.setNegativeButton(CommonStrings.ButtonTexts.CONFIRM_TEXT, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				installDialogShowing = false;
				// The button labeled confirm resets the bar and runs the network check again,
				// which restarts the download.
				resetProgress();
				checkToDownload(false);

			}
		});

		builder.setCancelable(false);
		// Skipped while the activity is finishing, since showing a dialog then would fail.
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * 开始下载或者继续下载
	 */
	private void startDownload() {
		Logger.e("startDownload()");

		boolean addTask = true;

		String path = DownloadFiles.getFilePath(this, url);
		File apkFile = new File(path);
		boolean apkExist = apkFile.exists();

		// No file: any stale install state is cleared and a fresh task is queued.
		if (!apkExist) {
			InstallHelper.cleanup(GameUpdateActivity.this);
			Logger.e("不存在文件，重新下载");
			addTask = true;
		} else {

			// A file exists, but a newer version is flagged, so a new task is queued.
			if (DownloadFiles.hasNewVersion) {
				Logger.e("存在文件，但有新版本，重新下载");
				addTask = true;
			} else {
				int fileState = InstallHelper.getFileState(context);
				// A complete file is installed directly; returning here skips queuing a task.
				if (fileState == InstallHelper.STATE_COMPLETE) {
					Logger.e("下载完成的，直接安装");
					addTask = false;
					long total = apkFile.length();
					long current = total;
					handleDownloadResult(current, total, true);
					return;
				} else {
					Logger.e("下载未完成的，继续下载");
				}
			}
		}

		if (addTask) {
			Logger.e("允许添加任务");
			// Flags are cleared just before queuing so the new task's DONE and error callbacks are
			// acted on.
			downloadDoneHandled = false;
			errorHandled = false;
			DownloadManager.getInstance().addTask(context, url, handler);
		}
	}

	/**
	 * 更新下载进度
	 * 
	 * @param done
	 *            下载是否完成
	 */
	private void updateProgress(long current, long total, boolean done) {
		int max = 0;
		int progress = 0;
		// ProgressBar takes ints, so sizes above Integer.MAX_VALUE are scaled to KB; for example a
		// total of 3,000,000,000 bytes gives max 2,929,687.
		if (total > Integer.MAX_VALUE) {
			max = (int) (total / 1024);
			progress = (int) (current / 1024);
		} else {
			max = (int) total;
			progress = (int) current;
		}

		progressBar.setMax(max);
		progressBar.setProgress(progress);

		DecimalFormat df = new DecimalFormat("0.0");

		// Sizes are formatted in MB to one decimal, e.g. 5,242,880 of 10,485,760 bytes gives "5.0"
		// and "10.0"; these strings are only computed here.
		String currentString = df.format((float) current / 1024 / 1024);

		String totalString = df.format((float) total / 1024 / 1024);

		// A zero total gives 0% instead of dividing by zero; the example above gives 50.0, shown
		// as "50%".
		float percent = total == 0 ? 0 : ((float) current / total * 100);
		df = new DecimalFormat("0");// 当前下载百分比
		String percentString = df.format(percent);

		percentText.setText(percentString + "%");
		if (done) {
			Logger.e("下载完成：" + percentString + "%");
		}
	}

	/**
	 * oncreate方法中初始化界面
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		LinearLayout allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		allLayout.setGravity(Gravity.CENTER);
		allLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(allLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		rootLayout = new RelativeLayout(context);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The frame has a fixed dp size per orientation: 490 by 270 in landscape and 320 by 470 in
		// portrait.
		LinearLayout.LayoutParams rootlayout_param = isLandscape ? new LinearLayout.LayoutParams(ResourceUtil.getDip(context, 490),
				ResourceUtil.getDip(context, 270))
				: new LinearLayout.LayoutParams(ResourceUtil.getDip(context, 320), ResourceUtil.getDip(context, 470));
		allLayout.addView(rootLayout, rootlayout_param);

		// 边框实现
		LinearLayout viewLayout = new LinearLayout(context);
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		viewLayout.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, (isLandscape ? "float_big_bg.9.png" : "portrait_float_big_bg.9.png")));
		android.widget.RelativeLayout.LayoutParams viewParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 10dp top margin lets the border sit slightly below the top of the title bar.
		viewParams.setMargins(0, ResourceUtil.getDip(context, 10), 0, 0);
		rootLayout.addView(viewLayout, viewParams);

		// 标题
		titleView = new TextView(context);
		titleView.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "title_orange_bg.9.png"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setText("更新提示");
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 38));
		rootLayout.addView(titleView, titleParams);

		contentLayout = new RelativeLayout(context);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setPadding(ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 30),
				ResourceUtil.getDip(context, 30));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 38dp top margin equals the title height, so content starts just below the title.
		lp.setMargins(0, ResourceUtil.getDip(context, 38), 0, 0);

		rootLayout.addView(contentLayout, lp);
	}

	/**
	 * 提示更新界面
	 */
	private void showPromptView(Context context) {

		// The first call builds the DownloadView and wires its buttons; later calls only swap it
		// back in.
		showingProgress = false;
		if (downloadView != null) {
			if (updatingLayout != null) {
				updatingLayout.setVisibility(View.GONE);
			}
			titleView.setText("更新提示");
			downloadView.setVisibility(View.VISIBLE);
		} else {

			downloadView = new DownloadView(context);

			if (isLandscape) {
				downloadView.setPadding(ResourceUtil.getDip(context, 40), ResourceUtil.getDip(context, 20), ResourceUtil.getDip(context, 40), 0);
			} else {
				downloadView.setPadding(ResourceUtil.getDip(context, 10), ResourceUtil.getDip(context, 80), ResourceUtil.getDip(context, 10), ResourceUtil.getDip(
						context, 30));
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			contentLayout.addView(downloadView, lp);

			downloadView.getUpdateButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// true asks the non-Wi-Fi dialog to switch to the progress view once the user
					// confirms.
					checkToDownload(true);
				}
			});

			downloadView.getCancelButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					String type = getIntent().getStringExtra(CommonStrings.IntentKeys.TYPE);
					if (!TextUtils.isEmpty(type) && "2".equals(type)) {

					} else {

						if (sdkInitInfo != null) {
							sdkInitInfo.getSdkListener().onExit(0);
						}

					}

				}
			});
		}

	}

	/**
	 * 处理下载请求
	 * 
	 * showNotice： 非wifi时，确认下载后是否切换到进度界面
	 */
	private void checkToDownload(boolean showNotice) {
		// Any pending non-Wi-Fi dialog is closed first so the check below can show a fresh one.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			Logger.e("checkToDownload 关闭非WIFI下载提示框");
		}
		int netType = DoubtableUtil.getNetworkType(context);
		// Type 0 is treated as no connection, 1 as Wi-Fi, and any other value as a non-Wi-Fi link
		// that needs confirmation.
		if (netType == 0) {
			Logger.e("无网络连接，无法下载");
			ToastUtil.show(context, "无网络连接，无法下载");
		} else if (netType == 1) {
			if (!showingProgress) {
				showProgressView();
			}
			startDownload();
		} else {// 非wifi的情况
			// Already on the progress view, the dialog only needs to start the download, not
			// switch views.
			if (showingProgress) {
				showNonWifiDialog(false);
			} else {
				showNonWifiDialog(showNotice);
			}
		}
	}

	private void showNonWifiDialog(final boolean showProgress) {
		if (alertDialog != null && alertDialog.isShowing()) {
			Logger.e("downloadAlertDialog.isShowing true");
			return;
		}

		// Not shown while a task is running, so a reconnect mid-download does not interrupt it.
		if (!DownloadManager.getInstance().isIdle()) {
			Logger.e("task is running, should not show downloadAlertDialog");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前不是Wi-Fi连接，继续下载？");
		builder.setPositiveButton(CommonStrings.ButtonTexts.CANCEL_TEXT, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(CommonStrings.ButtonTexts.CONFIRM_TEXT, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (showProgress) {
					showProgressView();
				}
				startDownload();
			}
		});
		builder.setCancelable(false);
		// Kept so checkToDownload and connectedToDownload can dismiss it later.
		alertDialog = builder.show();
	}

	private void connectedToDownload(int code) {

		// Reconnects are ignored after an error, while the install-failure dialog is open, or once
		// the file is complete.
		if (errorHandled) {
			return;
		}

		if (installDialogShowing) {
			return;
		}

		int fileState = InstallHelper.getFileState(context);
		if (fileState == InstallHelper.STATE_COMPLETE) {
			return;
		}

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			Logger.e("connectedToDownload 关闭非WIFI下载提示框");
		}
		int netType = DoubtableUtil.getNetworkType(context);
		if (netType == 0) {
			Logger.e("无网络连接，无法下载");
			// The toast appears only for timeouts on the progress view, so plain connectivity
			// notices stay silent.
			if (showingProgress && code == DownloadManager.TIMEOUT) {
				ToastUtil.show(GameUpdateActivity.this, "无网络连接，无法下载");
			}
		} else if (netType == 1) {
			// Restarts happen only on the progress view; on the prompt view the user must press
			// update.
			if (showingProgress) {
				startDownload();
			}
		} else {
			if (showingProgress) {
				showNonWifiDialog(false);
			}
		}

	}

	/**
	 * 下载出错：取消任务，回到内容界面并提示
	 */
	private void handleDownloadError(int code) {
		// Stops the task and exposes the continue/quit controls so the user can retry or leave.
		DownloadManager.getInstance().cancel(url);
		showContentView();
		controlLayout.setVisibility(View.VISIBLE);

		String msg = "";
		boolean showToast = false;
		// The toast text is chosen by code; codes without a case show no toast.
		switch (code) {
		case DownloadManager.SERVER_ERROR:
			msg = "服务器配置错误，请联系客服";
			showToast = true;
			break;
		case DownloadManager.TIMEOUT:
			// 网络不给力
			msg = "网络不给力，请检查网络连接";
			showToast = true;
			break;
		case DownloadManager.ERROR:
			msg = "服务器配置错误，请联系客服";
			showToast = true;
			break;
		default:
			break;
		}
		if (showToast) {
			Logger.e(msg);
			ToastUtil.show(GameUpdateActivity.this, msg);
		}
	}
}
