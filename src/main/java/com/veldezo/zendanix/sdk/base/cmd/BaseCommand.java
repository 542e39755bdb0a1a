/*
 * Base for HTTP commands that send a parameter object as JSON through RequestTask and pass a
 * parsed result to a ResultCallback. request stores the Context and calls execute, which checks
 * connectivity, serializes the params and starts a task whose callback parses the reply with
 * parseResponse. If that attempt fails or cannot be parsed, and the URL contains one of three
 * group markers, the same JSON is sent once more to the URL from rewriteUrl. A successful fallback
 * stores a per-group time in LocalStorageMain, and for the next five minutes resolveUrl sends that
 * group's requests straight to the rewritten URL.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.content.Context;
import android.net.Network;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.net.RequestTask;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.helper.DoubtableUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclasses must extend BaseCommand directly with concrete type arguments, because parseResponse
 * reads R from getGenericSuperclass at run time.
 */
public abstract class BaseCommand<P, R> implements Command<P, R> {
    /**
     * Set only by request, and read by execute, the fallback task and every stored-time helper, so
     * request must run before execute on a new instance.
     */
    private Context context;
    private String loadingText;
    private boolean showLoading;
    private String requestTag;
    /**
     * 1000 * 10 = 10 000 ms, applied to both the first and the fallback task.
     */
    private static final long timeoutMillis = 1000 * 10;

    private Network network;

    public static class BaseResult {
        /**
         * 消息
         */
        public String message;
        /**
         * 消息码
         */
        public String code;
    }

    /**
     * Primary endpoint; its text decides which marker group, if any, the fallback URL and the
     * stored time belong to.
     */
    protected abstract String getUrl();

    @Override
    public R parseResponse(String content) {
        // A null body yields null, which execute treats the same as a parse failure.
        if (content == null) {
            return null;
        }
        try {
            // Reads the second type argument (R) of the direct superclass; if the superclass isn't
            // parameterized, or R is itself a parameterized type, a cast throws and the catch
            // returns null.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            Class<R> clazz = (Class<R>) type;

            Gson gson = new Gson();
            // For R = String the raw body is returned as is, so CmdReportEvent gets the server
            // text unparsed; otherwise Gson maps the JSON onto R.
            if (type.toString().endsWith("java.lang.String")) {
                return clazz.cast(content);
            }
            return gson.fromJson(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void request(Context context, P params, ResultCallback<R> callbackR) {
        this.context = context;
        execute(params, callbackR);
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public void execute(final P params, final ResultCallback<R> callbackR) {
        // Fails at once with code 302 and starts no task, so the fallback is not tried either.
        if (!DoubtableUtil.isNetworkAvailable(context)) {
            callbackR.onFailure(302, "网络不给力，请检查您的网络设置", requestTag);
            return;
        }
        String json;

        // String params are sent unchanged, so callers can pass prebuilt JSON; any other object
        // goes through a default Gson, which leaves out null fields.
        if (params instanceof String) {
            json = params.toString();
        } else {
            json = new Gson().toJson(params);
        }
        // Kept so the fallback sends exactly the same body as the first attempt.
        final String requestJson = json;

        RequestTask task = new RequestTask(context, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String tag) {
                R r = parseResponse(result);
                if (r != null) {
                    callbackR.onSuccess(r, tag);
                } else {
                    // A recorded fallback time means the fallback was already in use or tried
                    // recently, so no second attempt is made; a URL outside the groups has none.
                    if (hasFallbackTime() || rewriteUrl(getUrl()).isEmpty()) {
                        callbackR.onFailure(302, "数据解析失败", tag);
                    } else {
                        executeFallbackRequest(callbackR, requestJson, tag);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                // Example: inside the five-minute window the first attempt already went to the
                // rewritten URL, hasFallbackTime is true, and the error is passed on; once the
                // window has passed, resolveUrl reset the time to 0 before this task started, so a
                // failure here tries the fallback again.
                if (hasFallbackTime() || rewriteUrl(getUrl()).isEmpty()) {
                    callbackR.onFailure(code, message, tag);
                } else {
                    executeFallbackRequest(callbackR, requestJson, tag);
                }
            }
        });
        task.setNetwork(network);
        if (showLoading) {
            NewLoadingProgressDialog dialog = NewLoadingProgressDialog.getInstance(context);
            dialog.setContent(loadingText);
            dialog.setShowCancel(false);
            task.setLoadingDialog(dialog);
        }

        task.setTimeout(timeoutMillis);
        task.setTag(requestTag);
        task.setShouldRetry(shouldRetry());
        task.setLongRunning(isLongRunning());
        task.setCacheEnabled(isCacheEnabled());
        // resolveUrl(false) runs here, before either callback, so an expired stored time is
        // already cleared when the callbacks call hasFallbackTime.
        task.executeOnExecutor(RequestTask.THREAD_POOL_EXECUTOR, new String[]{resolveUrl(false), json});
    }

    /**
     * Returns the request URL; while a recent fallback succeeded (within 5 minutes),
     * the fallback host is used instead of the primary one.
     */
    private String resolveUrl(boolean forceFallback) {
        if (forceFallback) {
            return rewriteUrl(getUrl());
        }
        // A stored time above 0 means a fallback succeeded for this URL's group; it is honoured
        // for 5 * 60 * 1000 = 300 000 ms.
        if (hasFallbackTime()) {
            String href = getUrl();
            if (href.contains(CommonStrings.UrlConstants.GROUP_ONE_MARKER)) {
                long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_ONE, 0);
                // Example: a fallback stored at t and a request at t + 200 000 ms uses the
                // rewritten URL; at t + 400 000 ms the time is reset to 0 and the primary URL is
                // used.
                if (System.currentTimeMillis() - lastTime <= 5 * 60 * 1000) {
                    return rewriteUrl(href);
                } else {
                    LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_ONE, 0);
                }
            } else if (href.contains(CommonStrings.UrlConstants.GROUP_TWO_MARKER)) {
                long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_TWO, 0);
                if (System.currentTimeMillis() - lastTime <= 5 * 60 * 1000) {
                    return rewriteUrl(href);
                } else {
                    LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_TWO, 0);
                }
            } else if (href.contains(CommonStrings.UrlConstants.GROUP_THREE_MARKER)) {
                long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_THREE, 0);
                if (System.currentTimeMillis() - lastTime <= 5 * 60 * 1000) {
                    return rewriteUrl(href);
                } else {
                    LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_THREE, 0);
                }
            }
            return href;
        } else {
            return getUrl();
        }
    }

    /**
     * True when the matching group has any stored time above 0, whether or not it is still inside
     * the window; a URL without a marker gives false.
     */
    private boolean hasFallbackTime() {
        if (getUrl().contains(CommonStrings.UrlConstants.GROUP_ONE_MARKER)) {
            long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_ONE, 0);
            return lastTime > 0;
        } else if (getUrl().contains(CommonStrings.UrlConstants.GROUP_TWO_MARKER)) {
            long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_TWO, 0);
            return lastTime > 0;
        } else if (getUrl().contains(CommonStrings.UrlConstants.GROUP_THREE_MARKER)) {
            long lastTime = LocalStorageMain.getInstance(context).getLong(CommonStrings.PrefKeys.LAST_TIME_THREE, 0);
            return lastTime > 0;
        }
        return false;
    }

    /**
     * Uses the same task options as execute, but its failure goes straight to the caller, so each
     * execute makes at most one fallback attempt.
     */
    private void executeFallbackRequest(final ResultCallback<R> callbackR, final String requestJson, final String tag) {
        RequestTask fallbackTask = new RequestTask(context, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String tag1) {
                // The time is saved on every successful reply, even one that then fails to parse,
                // which moves the group to the rewritten URL for five minutes.
                saveFallbackTime();
                R r = parseResponse(result);
                if (r != null) {
                    callbackR.onSuccess(r, tag1);
                } else {
                    callbackR.onFailure(302, "数据解析失败", tag1);
                }
            }

            @Override
            public void onFailure(int code, String message, String tag1) {
                callbackR.onFailure(code, message, tag1);
            }
        });
        fallbackTask.setNetwork(network);
        if (showLoading) {
            NewLoadingProgressDialog dialog = NewLoadingProgressDialog.getInstance(context);
            dialog.setContent(loadingText);
            dialog.setShowCancel(false);
            fallbackTask.setLoadingDialog(dialog);
        }
        // Uses the tag from the first attempt's callback, not requestTag.
        fallbackTask.setTag(tag);
        fallbackTask.setTimeout(timeoutMillis);
        fallbackTask.setShouldRetry(shouldRetry());
        fallbackTask.setLongRunning(isLongRunning());
        fallbackTask.setCacheEnabled(isCacheEnabled());
        fallbackTask.executeOnExecutor(RequestTask.THREAD_POOL_EXECUTOR, new String[]{resolveUrl(true), requestJson});
    }

    /**
     * The markers are checked in the same order as in hasFallbackTime and rewriteUrl. A URL
     * containing several markers is always handled as the first group that matches.
     */
    private void saveFallbackTime() {
        if (getUrl().contains(CommonStrings.UrlConstants.GROUP_ONE_MARKER)) {
            LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_ONE, System.currentTimeMillis());
        } else if (getUrl().contains(CommonStrings.UrlConstants.GROUP_TWO_MARKER)) {
            LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_TWO, System.currentTimeMillis());
        } else if (getUrl().contains(CommonStrings.UrlConstants.GROUP_THREE_MARKER)) {
            LocalStorageMain.getInstance(context).putLong(CommonStrings.PrefKeys.LAST_TIME_THREE, System.currentTimeMillis());
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * These three hooks set the task options for both attempts; by default a command is not long
     * running and has caching and retry on.
     */
    protected boolean isLongRunning() {
        return false;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected boolean shouldRetry() {
        return true;
    }

    public boolean isLoadingShown() {
        return showLoading;
    }

    public Context getContext() {
        return context;
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * Replaces every occurrence of the first matching marker; the empty string for a URL with no
     * marker is what the callbacks read as no fallback available.
     */
    private String rewriteUrl(String str) {
        String oldHostString;
        String newHostString;
        if (str.contains(CommonStrings.UrlConstants.GROUP_ONE_MARKER)) {
            oldHostString = CommonStrings.UrlConstants.GROUP_ONE_MARKER;
            newHostString = CommonStrings.UrlConstants.GROUP_ONE_REPLACEMENT;
        } else if (str.contains(CommonStrings.UrlConstants.GROUP_TWO_MARKER)) {
            oldHostString = CommonStrings.UrlConstants.GROUP_TWO_MARKER;
            newHostString = CommonStrings.UrlConstants.GROUP_TWO_REPLACEMENT;
        } else if (str.contains(CommonStrings.UrlConstants.GROUP_THREE_MARKER)) {
            oldHostString = CommonStrings.UrlConstants.GROUP_THREE_MARKER;
            newHostString = CommonStrings.UrlConstants.GROUP_THREE_REPLACEMENT;
        } else {
            return "";
        }
        return str.replace(oldHostString, newHostString);
    }
}
