/*
 * Turns an event into JSON through one thread-safe Gson instance shared by every call.
 */
package mobi.zendanix.tj;

import com.google.gson.Gson;

/**
 * 事件编码：事件对象转为JSON记录（字段名即键名，空字段不输出）
 */
public class EventEncoder {
    private static final Gson GSON = new Gson();

    public static String encode(ZendaNixTjEventInfo eventInfo) {
        return GSON.toJson(eventInfo);
    }
}
