/*
 * Asks the MSA SDK for the device's OAID and hands it to a callback. checkSupport starts the query
 * with this object as the listener. The SDK later calls OnSupport, which passes the id on only
 * when support is reported and a supplier is given.
 */
package mobi.zendanix.tj;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟（MSA）SDK获取OAID，结果异步回调
 */
public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    private final OaidCallback callback;

    /**
     * The context is not kept; checkSupport takes its own.
     */
    public OaidHelper(Context context, OaidCallback callback) {
        this.callback = callback;
    }

    /** Starts the query; true when the device supports OAID (the answer comes to the callback). */
    public boolean checkSupport(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        return code == MdidSdkHelper.INIT_INFO_RESULT_OK || code == MdidSdkHelper.INIT_INFO_RESULT_DELAY;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && supplier != null) {
            callback.onOaidReceived(supplier.getOAID());
        }
    }
}
