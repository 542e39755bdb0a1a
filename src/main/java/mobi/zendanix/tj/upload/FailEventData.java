/*
 * Holds one event that failed to upload and waits to be resent: a key, the event data as text, and
 * how many retries it has had.
 */
package mobi.zendanix.tj.upload;

/**
 * 待重发的失败事件
 */
public class FailEventData {
    private String key;
    private String data;
    private int retryTimes;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public int getRetryTimes() { return retryTimes; }
    public void setRetryTimes(int retryTimes) { this.retryTimes = retryTimes; }
}
