/*
 * Dialog that hosts the real-name verification flow, swapping its content between a
 * CertificationIntroView and a VerifyView. initView() opens on the VerifyView. onAction(id)
 * switches pages when a view reports "CERTIFICATION_DETAIL_VIEW" or "CERTIFICATION_VERIFY_VIEW",
 * reusing the same LayoutParams and page instances. Results arrive through verifyCallback: success
 * sets verified, notifies successListener, shows the prevent dialog and starts PreventManager. A
 * close after success only dismisses, while a close before success also calls the CloseListener.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.listener.ActionListener;
import com.veldezo.zendanix.sdk.base.listener.CloseListener;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.view.CertificationIntroView;
import com.veldezo.zendanix.sdk.prevent.view.VerifyView;

/***
 * PreventPageDialog本身是一个容器，它持有此外的两个主要界面：详情界面（CertificationIntroView）和
 * 验证界面（VerifyView），从而作为一个容器在这两个界面间切换
 */
public class PreventPageDialog extends BaseDialog implements ActionListener {
    @Override
    public void onBackPressed() {
        // don't close the page by back
    }

    private CertificationIntroView detailView;
    private VerifyView verifyView;
    private CloseListener closeListener;
    private Context context;
    private ViewGroup.LayoutParams layoutParams = null;
    private PageCallback successListener;
    /**
     * Set only by onSuccess and never cleared, so every later onClose from this dialog just
     * dismisses it.
     */
    private boolean verified;

    private VerifyView.VerifyListener verifyCallback = new VerifyView.VerifyListener() {
        @Override
        public void onClose() {
            // After a success the page only goes away (no second check, no close after onSuccess).
            if (verified) {
                dismiss();
            } else {
                dismissAndClose();
            }
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onSuccess() {
            // Set before anything else, so the onClose that VerifyView sends right after onSuccess
            // takes the dismiss-only path.
            verified = true;
            if (PreventPageDialog.this.successListener != null) {
                PreventPageDialog.this.successListener.onSuccess();
            }
            /**
            * 实名认证成功后，显示防沉迷处理弹窗
            * */
            PreventManager.preventParams.preventDialog.show();
            /**
             * 在防沉迷处理弹窗之后，开始防沉迷管理
             */
            PreventManager.start((Activity) context);
        }
    };

    /**
     * Needs setCloseListener to have been called before the verification page is closed without
     * success.
     */
    private void dismissAndClose() {
        this.dismiss();
        closeListener.onClose();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setSuccessListener(PageCallback successListener) {
        this.successListener = successListener;
    }

    @Override
    public void onAction(final String id) {
        // Built once and shared by both pages: 490x270 dp in landscape, 320x470 dp in portrait,
        // the same size VerifyView gives its own box.
        if (layoutParams == null) {
            layoutParams = PreventManager.preventParams.isLandscape
                    ? new ViewGroup.LayoutParams(ResourceUtil.getDip(context, 490),
                    ResourceUtil.getDip(context, 270))
                    : new ViewGroup.LayoutParams(ResourceUtil.getDip(context, 320),
                    ResourceUtil.getDip(context, 470));

        }
        // Both checks run for every id, so an unknown id changes nothing.
        if (id.equals("CERTIFICATION_DETAIL_VIEW")) {
            if (detailView == null) {
                detailView = new CertificationIntroView(context, PreventManager.preventParams.isLandscape);
                detailView.setActionListener(this);
            }
            setContentView(detailView, layoutParams);
        }
        if (id.equals("CERTIFICATION_VERIFY_VIEW")) {
            // Normally already created by initView(), so switching back shows the same instance.
            if (verifyView == null) {
                verifyView = new VerifyView(context, false, PreventManager.preventParams.isLandscape, verifyCallback);
                verifyView.setDialogListener(this);
            }
            setContentView(verifyView, layoutParams);
        }
    }

    /**
     * Only stores the context; the pages are built when BaseDialog triggers initView().
     */
    public PreventPageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        // Built here as the first page, with a service listener that opens the service dialog when
        // the overseas-player link is tapped.
        verifyView = new VerifyView(context, false, PreventManager.preventParams.isLandscape,verifyCallback);
        verifyView.setDialogListener(this);
        verifyView.setServiceListener(new VerifyView.ServiceListener(){
            @Override
            public void onServiceClick() {
                PreventManager.preventParams.serviceDialog.show();
            }
        });
        if (layoutParams == null) {
            layoutParams = PreventManager.preventParams.isLandscape
                    ? new ViewGroup.LayoutParams(ResourceUtil.getDip(context, 490),
                    ResourceUtil.getDip(context, 270))
                    : new ViewGroup.LayoutParams(ResourceUtil.getDip(context, 320),
                    ResourceUtil.getDip(context, 470));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(verifyView, layoutParams);
    }

    /**
     * Callback for the owner of this dialog; this class only ever calls onSuccess.
     */
    public interface PageCallback {
        void onSuccess();
        void onClose();
    }
}
