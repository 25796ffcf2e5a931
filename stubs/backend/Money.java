// Stand-in for the money endpoints of the app's backend: balance and coins, recharge/refund logs,
// course orders (list, detail, refund) and the billing service. Payment is a billing service: every
// pay request is only recorded, and an order stays unpaid until markPaid (a test's own call) pays it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Balances are BigDecimal yuan per uid, and a uid with no entry counts as zero. One nextId counter
 * numbers both orders and pay logs. Orders come only from addOrder. payOrder, payByWallet and
 * qrcode all go through requestPay, which requires an UNPAID order and, for the wallet, a balance
 * not below payPrice; it only records the chosen way. markPaid then sets PAID, takes the price
 * from the balance for a wallet payment, and treats an order with no recorded request as paid by
 * QR. cancel refunds a PAID order whose course id and course type match: it becomes CANCELLED with
 * refundType 4, and the price is credited back with a refund log. orderList walks the orders
 * newest first. It counts every order of the user by type, whatever the filter or size limit, and
 * with pullType 2 it keeps only orders whose orderTime is below dt. The balance reply rounds half
 * up to two places, so "3.5" becomes "3.50". qrCode draws 16 × 16 cells of 4 pixels from the
 * text's bits, reusing the bytes in a cycle.
 */
public class Money {
    /** Order "type": paid, waiting for payment, cancelled or refunded. */
    public static final int PAID = 1;
    public static final int UNPAID = 2;
    public static final int CANCELLED = 3;
    /** Pay log "payType": money in by a recharge, money back by a refund. */
    public static final int LOG_RECHARGE = 1;
    public static final int LOG_REFUND = 2;
    /** Pay status "result" of a paid order; anything else is still waiting. */
    public static final String STATUS_PAID = "12";
    public static final String STATUS_WAITING = "11";
    public static final String WALLET = "1";
    public static final String QR = "2";

    private final Accounts accounts;
    private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
    private final Map<String, Integer> coins = new HashMap<String, Integer>();
    private final List<JsonObject> payLogs = new ArrayList<JsonObject>();
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    /** orderId -> the way the user asked to pay it ("1" wallet, "2" QR code). */
    private final Map<String, String> payRequests = new HashMap<String, String>();
    /** uid -> number of recharge codes asked for. */
    private final Map<String, Integer> rechargeRequests = new HashMap<String, Integer>();
    private int nextId = 1;

    public Money(BackendServer backend) {
        accounts = backend.accounts;
        backend.on("rest/user/balance", r -> balance(uid(r)));
        backend.on("rest/user/payLogs", this::payLogs);
        backend.on("rest/order/list", this::orderList);
        backend.on("rest/order/detail", r -> detail(order(uid(r), r.string("orderId"))));
        backend.on("rest/pay/cancelOrder", this::cancel);
        backend.on("rest/pay/payOrder", r -> {
            JsonObject order = order(uid(r), r.string("orderId"));
            return requestPay(order, r.string("payWay") == null ? WALLET : r.string("payWay"));
        });
        backend.on("rest/course/payByWallet", r -> requestPay(unpaidOrder(uid(r), r.string("sketchId")), WALLET));
        backend.on("rest/pay/qrcode", r -> {
            JsonObject order = unpaidOrder(uid(r), r.string("sketchId"));
            requestPay(order, QR);
            return result(qrCode("pay:" + order.get("orderId").getAsString()));
        });
        backend.on("rest/course/payStatus", r -> {
            JsonObject order = order(uid(r), r.string("orderId"));
            return result(order.get("type").getAsInt() == PAID ? STATUS_PAID : STATUS_WAITING);
        });
        backend.on("rest/pay/chargeOrder", r -> {
            String uid = uid(r);
            synchronized (this) {
                rechargeRequests.put(uid, rechargeRequests.containsKey(uid) ? rechargeRequests.get(uid) + 1 : 1);
            }
            return result(qrCode("charge:" + uid));
        });
    }

    /** Sets a user's balance (yuan) and coins. */
    public synchronized void setBalance(JsonObject user, String yuan, int coinCount) {
        balances.put(user.get("uid").getAsString(), new BigDecimal(yuan));
        coins.put(user.get("uid").getAsString(), coinCount);
    }

    public synchronized String balanceOf(JsonObject user) {
        return balance(user.get("uid").getAsString()).get("balance").getAsString();
    }

    /** Money reaching the user's wallet through a recharge code: balance up, a recharge log. */
    public synchronized JsonObject recharge(JsonObject user, String yuan) {
        String uid = user.get("uid").getAsString();
        balances.put(uid, money(uid).add(new BigDecimal(yuan)));
        return addLog(uid, yuan, LOG_RECHARGE);
    }

    /** How many recharge codes the user asked for. */
    public synchronized int rechargeRequests(JsonObject user) {
        Integer n = rechargeRequests.get(user.get("uid").getAsString());
        return n == null ? 0 : n;
    }

    /** An order of the user for a course; type PAID, UNPAID or CANCELLED. */
    public synchronized JsonObject addOrder(JsonObject user, String courseId, int courseType, String title, String price, int type) {
        JsonObject order = new JsonObject();
        long now = System.currentTimeMillis();
        order.addProperty("orderId", "o" + nextId++);
        order.addProperty("uid", user.get("uid").getAsString());
        order.addProperty("courseId", courseId);
        order.addProperty("courseType", courseType);
        order.addProperty("title", title);
        order.addProperty("coverUrl", "");
        order.addProperty("payPrice", price);
        order.addProperty("orderTime", now + orders.size());
        order.addProperty("payTime", type == PAID ? now : 0);
        order.addProperty("type", type);
        order.addProperty("payType", type == PAID ? WALLET : "");
        order.addProperty("refundType", type == CANCELLED ? 1 : 0);
        order.addProperty("refundTime", type == CANCELLED ? now : 0);
        orders.add(order);
        return order;
    }

    public synchronized JsonObject order(String orderId) {
        for (JsonObject order : orders) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The way the user asked to pay the order ("1" wallet, "2" QR code), or null. */
    public synchronized String payRequest(String orderId) {
        return payRequests.get(orderId);
    }

    /**
     * The billing service confirms the payment the user asked for: the order becomes paid, a wallet
     * payment takes the price from the balance. Only a test calls this.
     */
    public synchronized void markPaid(String orderId) {
        JsonObject order = order(orderId);
        String way = payRequests.containsKey(orderId) ? payRequests.get(orderId) : QR;
        if (WALLET.equals(way)) {
            String uid = order.get("uid").getAsString();
            balances.put(uid, money(uid).subtract(new BigDecimal(order.get("payPrice").getAsString())));
        }
        order.addProperty("type", PAID);
        order.addProperty("payType", way);
        order.addProperty("payTime", System.currentTimeMillis());
    }

    private String uid(BackendServer.Request r) {
        return accounts.user(r).get("uid").getAsString();
    }

    private synchronized BigDecimal money(String uid) {
        BigDecimal b = balances.get(uid);
        return b == null ? BigDecimal.ZERO : b;
    }

    private synchronized JsonObject balance(String uid) {
        JsonObject reply = new JsonObject();
        reply.addProperty("balance", money(uid).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        reply.addProperty("coins", coins.containsKey(uid) ? coins.get(uid) : 0);
        return reply;
    }

    private synchronized JsonObject addLog(String uid, String yuan, int payType) {
        JsonObject log = new JsonObject();
        log.addProperty("payId", "p" + nextId++);
        log.addProperty("uid", uid);
        log.addProperty("price", yuan);
        log.addProperty("payType", payType);
        log.addProperty("payTime", System.currentTimeMillis() + payLogs.size());
        payLogs.add(log);
        return log;
    }

    /** Newest first, pageNo from 1. */
    private synchronized Object payLogs(BackendServer.Request r) {
        String uid = uid(r);
        long pageNo = Math.max(1, r.number("pageNo", 1));
        long pageSize = r.number("pageSize", 20);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (int i = payLogs.size() - 1; i >= 0; i--) {
            if (uid.equals(payLogs.get(i).get("uid").getAsString())) {
                mine.add(payLogs.get(i));
            }
        }
        JsonArray items = new JsonArray();
        for (long i = (pageNo - 1) * pageSize; i < mine.size() && i < pageNo * pageSize; i++) {
            items.add(mine.get((int) i));
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    /** type 0 all, else that type; pullType 1 newest first, 2 those older than dt. */
    private synchronized Object orderList(BackendServer.Request r) {
        String uid = uid(r);
        long type = r.number("type", 0);
        long dt = r.number("dt", 0);
        boolean more = r.number("pullType", 1) == 2;
        long size = r.number("size", 20);
        int[] counts = new int[4];
        JsonArray items = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (!uid.equals(order.get("uid").getAsString())) {
                continue;
            }
            int t = order.get("type").getAsInt();
            counts[0]++;
            counts[t]++;
            if ((type == 0 || type == t) && (!more || order.get("orderTime").getAsLong() < dt) && items.size() < size) {
                items.add(order);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("allOrderCount", counts[0]);
        reply.addProperty("payedOrderCount", counts[PAID]);
        reply.addProperty("stayOrderCount", counts[UNPAID]);
        reply.addProperty("canceledOrderCount", counts[CANCELLED]);
        reply.add("items", items);
        return reply;
    }

    private synchronized JsonObject order(String uid, String orderId) {
        JsonObject order = order(orderId);
        if (order == null || !uid.equals(order.get("uid").getAsString())) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "订单不存在");
        }
        return order;
    }

    private synchronized JsonObject unpaidOrder(String uid, String courseId) {
        for (JsonObject order : orders) {
            if (uid.equals(order.get("uid").getAsString()) && order.get("courseId").getAsString().equals(courseId)
                    && order.get("type").getAsInt() == UNPAID) {
                return order;
            }
        }
        throw new BackendServer.Failure(BackendServer.FAILURE, "没有待支付的订单");
    }

    /** Records how the user wants to pay; the order stays unpaid until markPaid. */
    private synchronized JsonObject requestPay(JsonObject order, String way) {
        if (order.get("type").getAsInt() != UNPAID) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "订单不是待支付状态");
        }
        if (WALLET.equals(way) && money(order.get("uid").getAsString())
                .compareTo(new BigDecimal(order.get("payPrice").getAsString())) < 0) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "余额不足");
        }
        payRequests.put(order.get("orderId").getAsString(), way);
        return result(STATUS_WAITING);
    }

    private synchronized JsonObject detail(JsonObject order) {
        int type = order.get("type").getAsInt();
        String price = order.get("payPrice").getAsString();
        boolean paid = type == PAID || order.get("refundType").getAsInt() == 4;
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("payMode", "1");
        reply.addProperty("payType", order.get("payType").getAsString());
        reply.addProperty("payPrice", price);
        reply.addProperty("salePrice", "0");
        reply.addProperty("payedPrice", "0");
        reply.addProperty("payByCoins", "0");
        reply.addProperty("actualPrice", paid ? price : "0");
        reply.addProperty("payTime", order.get("orderTime").getAsLong());
        reply.addProperty("canRefund", type == PAID ? 1 : 0);
        reply.addProperty("refundType", order.get("refundType").getAsInt());
        reply.addProperty("refundPrice", price);
        reply.addProperty("refundTime", order.get("refundTime").getAsLong());
        JsonArray policy = new JsonArray();
        policy.add(new com.google.gson.JsonPrimitive("未开课的课程可全额退款"));
        policy.add(new com.google.gson.JsonPrimitive("退款退回账户余额"));
        reply.add("refundPolicy", policy);
        JsonObject course = new JsonObject();
        course.addProperty("courseId", order.get("courseId").getAsString());
        course.addProperty("courseType", order.get("courseType").getAsInt());
        course.addProperty("title", order.get("title").getAsString());
        course.addProperty("coverUrl", "");
        course.addProperty("price", price);
        course.addProperty("courseCount", "1");
        course.addProperty("status", 1);
        course.addProperty("saleStatus", type);
        course.addProperty("allTeachersId", "");
        JsonArray courses = new JsonArray();
        courses.add(course);
        reply.add("courses", courses);
        reply.addProperty("servicePhone", "400-000-0000");
        reply.addProperty("serviceTime", "周一至周日");
        return reply;
    }

    /** Refunds the user's paid order of the course: cancelled, money back to the balance, a refund log. */
    private synchronized Object cancel(BackendServer.Request r) {
        String uid = uid(r);
        for (JsonObject order : orders) {
            if (uid.equals(order.get("uid").getAsString()) && order.get("courseId").getAsString().equals(r.string("sketchId"))
                    && order.get("courseType").getAsLong() == r.number("sketchType", -1) && order.get("type").getAsInt() == PAID) {
                order.addProperty("type", CANCELLED);
                order.addProperty("refundType", 4);
                order.addProperty("refundTime", System.currentTimeMillis());
                String price = order.get("payPrice").getAsString();
                balances.put(uid, money(uid).add(new BigDecimal(price)));
                addLog(uid, price, LOG_REFUND);
                JsonObject reply = new JsonObject();
                reply.addProperty("success", 1);
                reply.addProperty("alert", "");
                return reply;
            }
        }
        throw new BackendServer.Failure(BackendServer.FAILURE, "没有可退的订单");
    }

    private static JsonObject result(String result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    /** A PNG, Base64, whose black and white cells spell the text's bits. */
    private static String qrCode(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int side = 16;
        BufferedImage image = new BufferedImage(side * 4, side * 4, BufferedImage.TYPE_INT_RGB);
        for (int cell = 0; cell < side * side; cell++) {
            int bit = bytes.length == 0 ? 0 : (bytes[(cell / 8) % bytes.length] >> (cell % 8)) & 1;
            for (int dx = 0; dx < 4; dx++) {
                for (int dy = 0; dy < 4; dy++) {
                    image.setRGB((cell % side) * 4 + dx, (cell / side) * 4 + dy, bit == 1 ? 0x000000 : 0xFFFFFF);
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
