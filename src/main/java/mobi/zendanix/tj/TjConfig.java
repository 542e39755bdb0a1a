package mobi.zendanix.tj;

/**
 * 统计配置
 */
public class TjConfig {
    private static final TjConfig INSTANCE = new TjConfig();
    /** Lets the first event after the start events read the device info once more (network may have changed). */
    private boolean enabled = true;

    public static TjConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
