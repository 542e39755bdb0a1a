/*
 * Carries the exit listener given at SDK init to inner screens; the listener is fixed when the
 * object is built.
 */
package com.veldezo.entity;

/**
 * SDK初始化时交给强更界面等内部页面的信息，持有结束游戏的回调
 */
public class SDKInitInfo {
    private final SdkListener sdkListener;

    public SDKInitInfo(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public SdkListener getSdkListener() {
        return sdkListener;
    }

    public interface SdkListener {
        /** 结束游戏，如拒绝强制更新时 */
        void onExit(int code);
    }
}
