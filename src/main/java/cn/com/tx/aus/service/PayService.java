/*
 * Builds the parameter maps for payment, order and price requests and hands each, with a fixed
 * path, to the inherited execute method, returning its AusResultDo unchanged. Every method reads
 * uid and skey from F.user rather than from its arguments, so F.user must be non-null before any
 * call. The coupon overloads of payByCredit and payByDebit differ from the single-argument forms
 * only by an optional couponId entry. One shared instance is reached through getInstance.
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PayService extends BaseService {

    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static PayService instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PayService getInstance() {

        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private PayService() {

    }

    /**
     * 信用卡
     *
     * @param sellId
     * @return
     */
    public AusResultDo payByCredit(int sellId) {
        // getUid() has toString called on it, so it must return a non-null object or this line
        // throws NullPointerException.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        // sellId is sent as its decimal text, for example 12 becomes "12".
        map.put("sellId", sellId + "");
        map.put("channel", F.CHANNEL_ID);
        map.put("pack", "聊爱");
        return execute("/pay/credit", map);
    }

    /**
     * 借记卡
     *
     * @param sellId
     * @return
     */
    public AusResultDo payByDebit(int sellId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        map.put("sellId", sellId + "");
        map.put("pack", "聊爱");
        map.put("channel", F.CHANNEL_ID);
        return execute("/pay/debit", map);
    }

    /**
     * 其他方式
     */
    public AusResultDo payByNonBank(int sellId, String amt, String card,
                                    String pwd, String frp, String couponId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        map.put("sellId", sellId + "");
        // amt, card, pwd and frp are passed through as given, and a HashMap keeps null values as
        // entries.
        map.put("amt", amt);
        map.put("card", card);
        map.put("pwd", pwd);
        map.put("frp", frp);
        map.put("pack", "聊爱");
        map.put("channel", F.CHANNEL_ID);
        // The couponId key is added only when StringUtil.isNotBlank accepts it. Otherwise the key
        // is left out entirely rather than sent empty.
        if (StringUtil.isNotBlank(couponId)) {
            map.put("couponId", couponId);
        }
        return execute("/pay/nonBank", map);
    }

    /**
     * Sends the same keys as payByDebit(int) plus an optional couponId. With a blank couponId, the
     * map sent to /pay/debit matches the one-argument form exactly, because insertion order does
     * not matter in a HashMap.
     */
    public AusResultDo payByDebit(int sellId, String couponId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        map.put("sellId", sellId + "");
        map.put("pack", "聊爱");
        map.put("channel", F.CHANNEL_ID);
        if (StringUtil.isNotBlank(couponId)) {
            map.put("couponId", couponId);
        }
        return execute("/pay/debit", map);
    }

    /**
     * Coupon form of payByCredit(int). A blank couponId yields the same /pay/credit map as the
     * one-argument form.
     */
    public AusResultDo payByCredit(int sellId, String couponId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        map.put("sellId", sellId + "");
        map.put("pack", "聊爱");
        map.put("channel", F.CHANNEL_ID);
        if (StringUtil.isNotBlank(couponId)) {
            map.put("couponId", couponId);
        }
        return execute("/pay/credit", map);
    }

    /**
     * 创建订单
     */
    public AusResultDo newOrder(int sellId) {
        // Sends the same identity, sellId, pack and channel fields as the card methods, but to the
        // order-creation path and never with a coupon.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", F.user.getUid().toString());
        map.put("skey", F.user.getSkey());
        map.put("sellId", sellId + "");
        map.put("pack", "聊爱");
        map.put("channel", F.CHANNEL_ID);
        return execute("/pay/order/new", map);
    }

    /**
     * 获取价格列表，使用当前登录用户的uid和skey
     */
    public AusResultDo price(int uid, String skey, long ctime) {
        // The uid and skey in the request come from F.user, and ctime is sent as its decimal text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("ctime", ctime + "");
        return execute("/pay/sells", map);
    }

    /**
     * 获得一个跳转会员的过程数据
     */
    public AusResultDo sellUpdate(int uid, String skey, int jumpId) {
        // jumpId is sent as decimal text alongside the F.user identity.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("jumpId", jumpId + "");
        return execute("/pay/jumpSell", map);
    }

}
