/*
 * Order data the game passes to GameMethod.pay. totalFee is checked against the anti-addiction
 * limit and charged, and totalFee times ratio plus coinName forms the product text, so 6 yuan at
 * ratio 10 with coin "元宝" gives "60元宝". gameServerId and isChange only have setters in this class.
 */
package mobi.zendanix.integrate.game;

/**
 * 支付订单信息
 */
public class PayInfo {
    private int gameServerId;
    private String cpOrderId;
    /** 金额，单位元 */
    private int totalFee;
    /** 1元兑换的游戏币数 */
    private int ratio;
    /** 金额是否可修改 */
    private boolean isChange;
    private String coinName;

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }
}
