// Stand-in for the app's loan backend, which can't be had here: a small HTTP server on the
// loopback address serving the endpoints that the app calls, in the {code, message, data}
// envelope. Its state lives in memory, loaded from a JSON data file (see data.json); every answer
// is computed from that state and the request. The verification SMS is printed.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which merges the query and form parameters, keys the route by
 * method and path, and asks answer for a result; a Page is sent as it is, anything else is wrapped
 * in the JSON envelope, and a Fail becomes its code and message with HTTP 200. Orders, channels
 * and verification codes are shared state, read and changed under the server's lock by handle and
 * verifyCode. A payment goes through pay. An order with a processing count keeps its Runnable
 * through that many findOrderInfo queries, and the query after them applies it. A quick-pay
 * confirmation needs the code that quickPayOrder stored, and a matching code is removed.
 */
public class BackendServer{
    static final String SUCCESS="000000";
    /** Order statuses: under audit, repaid or renewed, a payment in progress, a failed payment. */
    static final String AUDITING="1", PAID="5", REPAYING="12", RENEWING="9", FAILED="6";

    static class Data{
        JsonObject user;
        JsonObject bankcard;
        Map<String,JsonObject> configs;
        BigDecimal renewalRate;
        Integer renewalPeriod;
        List<JsonObject> channels;
        List<Order> orders;
    }

    static class Order{
        long orderId;
        String loanAmt, realAmt, totalAmount, applyTime, repaymentTime, status, overdueAmt;
        Integer overdueDays;
        boolean close;
        /** How many status queries a payment of this order stays in progress for. */
        int processing;
        /** Payments of this order fail. */
        boolean declined;
        /** The state of the last payment, reported by findOrderInfo. */
        transient String payStatus;
        transient Runnable payment;
    }

    /** An answer with a code other than success. */
    static class Fail extends Exception{
        final String code;

        Fail(String code,String message){
            super(message);
            this.code=code;
        }
    }

    private final Gson gson=new Gson();
    private final Data data;
    private final Map<Long,String> codes=new HashMap<>();
    private final SecureRandom random=new SecureRandom();
    private final HttpServer server;

    private BackendServer(String json) throws IOException{
        data=gson.fromJson(json,Data.class);
        server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
        server.createContext("/",this::handle);
        server.start();
    }

    /** Starts the server on a free port of the loopback address, with the data of the JSON. */
    public static BackendServer start(String json) throws IOException{
        return new BackendServer(json);
    }

    public String url(){
        return "http://"+InetAddress.getLoopbackAddress().getHostAddress()+":"+server.getAddress().getPort()+"/";
    }

    /** The user of the data, as the sign-in hands it over. */
    public JsonObject user(){
        return data.user;
    }

    /** The verification code last sent for the order, or null. */
    public synchronized String verifyCode(long orderId){
        return codes.get(orderId);
    }

    public void stop(){
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException{
        Map<String,String> p=params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8)));
        String host="http://"+exchange.getRequestHeaders().getFirst("Host")+"/";
        String route=exchange.getRequestMethod()+" "+exchange.getRequestURI().getPath().substring(1);
        JsonObject answer=new JsonObject();
        try{
            Object result=answer(route,p,host);
            if(result instanceof Page){
                Page page=(Page)result;
                send(exchange,page.status,page.type,page.body);
                return;
            }
            answer.addProperty("code",SUCCESS);
            answer.addProperty("message","成功");
            answer.add("data",gson.toJsonTree(result));
        }catch(Fail fail){
            answer.addProperty("code",fail.code);
            answer.addProperty("message",fail.getMessage());
        }
        send(exchange,200,"application/json;charset=utf-8",answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The data of a successful answer, or a Page for what isn't JSON; a Fail for any other code. */
    private Object answer(String route,Map<String,String> p,String host) throws Fail,IOException{
        switch(route){
            case "GET query/findLoaningOrder":{
                Order order=null;
                for(Order o:data.orders)
                    if(!o.close&&order==null) order=o;
                if(order!=null&&AUDITING.equals(order.status))
                    throw new Fail("000140","借款审核中");
                return order;
            }
            case "POST query/findHistoryOrders":{
                List<JsonObject> history=new ArrayList<>();
                for(Order o:data.orders){
                    JsonObject item=gson.toJsonTree(o).getAsJsonObject();
                    item.addProperty("repaymentAmt",o.totalAmount);
                    history.add(item);
                }
                return history;
            }
            case "POST query/findOrderInfo":{
                Order o=order(p.get("orderId"));
                if(o.payment!=null&&o.processing>0)
                    o.processing--;
                else if(o.payment!=null){
                    o.payment.run();
                    o.payment=null;
                }
                JsonObject info=gson.toJsonTree(o).getAsJsonObject();
                if(o.payStatus!=null) info.addProperty("status",o.payStatus);
                return info;
            }
            case "POST repayment/repayment":{
                Order o=order(p.get("orderId"));
                if(p.get("capitalAmt")==null||new BigDecimal(p.get("capitalAmt")).compareTo(new BigDecimal(o.totalAmount))!=0)
                    throw new Fail("030003","还款金额与应还金额不符");
                return pay(o,false);
            }
            case "GET repayment/repaymentChannelList":{
                List<JsonObject> channels=new ArrayList<>();
                for(JsonObject c:data.channels){
                    JsonObject channel=c.deepCopy();
                    channel.addProperty("channelLogoUrl",host+"channel/logo?id="+c.get("channelId"));
                    channel.addProperty("protocolUrl",host+"channel/protocol?id="+c.get("channelId"));
                    channels.add(channel);
                }
                return channels;
            }
            case "POST repayment/quickPayOrder":{
                Order o=checkPayment(p);
                String code=String.format("%06d",random.nextInt(1000000));
                codes.put(o.orderId,code);
                System.out.println("[SMS to "+p.get("bankPhone")+"] 您的还款验证码为"+code);
                return "验证码已发送";
            }
            case "POST repayment/quickPayOrderConfirm":
            case "POST repayment/quickPayOrderConfirmForRenewal":{
                Order o=checkPayment(p);
                String verifyCode=p.get("verifyCode");
                if(verifyCode==null||verifyCode.isEmpty()||!codes.containsKey(o.orderId))
                    throw new Fail("030007","请先获取验证码");
                if(!verifyCode.equals(codes.get(o.orderId)))
                    throw new Fail("030006","验证码错误");
                codes.remove(o.orderId);
                return pay(o,route.endsWith("ForRenewal"));
            }
            case "GET query/getLoanDetail":{
                // Data without a renewal rate or period gives no fee or period.
                JsonObject detail=new JsonObject();
                if(data.renewalRate!=null)
                    detail.addProperty("renewalAmount",new BigDecimal(p.get("loanAmount")).multiply(data.renewalRate)
                            .setScale(2,RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                if(data.renewalPeriod!=null)
                    detail.addProperty("loanPeriod",String.valueOf(data.renewalPeriod));
                return detail;
            }
            case "POST repayment/renewal":
                return pay(order(p.get("loanOrderId")),true);
            case "GET config/getAdvertisingConfig":{
                JsonObject config=data.configs.get(p.get("owner"));
                if(config==null)
                    throw new Fail("020001","未知的渠道");
                return config;
            }
            case "POST user/getDefaultBankcard":{
                JsonObject card=data.bankcard.deepCopy();
                card.add("username",data.user.get("userName"));
                card.add("idCard",data.user.get("idCard"));
                return card;
            }
            case "GET channel/logo":{
                BufferedImage image=new BufferedImage(48,48,BufferedImage.TYPE_INT_ARGB);
                Graphics2D g=image.createGraphics();
                g.setColor(Color.getHSBColor(channel(p.get("id")).get("channelId").getAsInt()*0.37f,0.7f,0.85f));
                g.fillOval(0,0,48,48);
                ByteArrayOutputStream png=new ByteArrayOutputStream();
                ImageIO.write(image,"png",png);
                return new Page(200,"image/png",png.toByteArray());
            }
            case "GET channel/protocol":{
                JsonObject c=channel(p.get("id"));
                String html="<html><head><meta charset=\"utf-8\"></head><body><h3>"+c.get("channelName").getAsString()
                        +"还款协议</h3><p>本协议由您与支付渠道订立，您授权该渠道从您的银行卡扣划应还款项。</p></body></html>";
                return new Page(200,"text/html;charset=utf-8",html.getBytes(StandardCharsets.UTF_8));
            }
            default:
                return new Page(404,"text/plain",route.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An answer that is a page or an image rather than the JSON envelope. */
    static class Page{
        final int status;
        final String type;
        final byte[] body;

        Page(int status,String type,byte[] body){
            this.status=status;
            this.type=type;
            this.body=body;
        }
    }

    private Order order(String orderId) throws Fail{
        for(Order o:data.orders)
            if(String.valueOf(o.orderId).equals(orderId)) return o;
        throw new Fail("030001","订单不存在");
    }

    private JsonObject channel(String channelId) throws Fail{
        for(JsonObject c:data.channels)
            if(c.get("channelId").getAsString().equals(channelId)) return c;
        throw new Fail("030005","支付渠道不存在");
    }

    /** The order of a channel payment, once its channel, card and phone are checked. */
    private Order checkPayment(Map<String,String> p) throws Fail{
        Order o=order(p.get("orderId"));
        channel(p.get("payChannel"));
        if(p.get("bankCard")==null||p.get("bankCard").isEmpty()||p.get("bankPhone")==null||p.get("bankPhone").isEmpty())
            throw new Fail("030004","请填写银行卡号和预留手机号");
        return o;
    }

    /**
     * Repays or renews the order: at once, or, where the data gives it a processing count, after
     * that many status queries, answering 030002 (a renewal 030022) now.
     */
    private String pay(final Order o,final boolean renewal) throws Fail{
        if(renewal&&data.renewalPeriod==null)
            throw new Fail("030021","暂不支持展期");
        Runnable payment=new Runnable(){
            @Override
            public void run(){
                if(o.declined){
                    o.payStatus=FAILED;
                }else if(renewal){
                    o.repaymentTime=LocalDate.parse(o.repaymentTime).plusDays(data.renewalPeriod).toString();
                    o.payStatus=PAID;
                }else{
                    o.close=true;
                    o.status=o.payStatus=PAID;
                }
            }
        };
        if(o.processing>0){
            o.payStatus=renewal?RENEWING:REPAYING;
            o.payment=payment;
            throw renewal?new Fail("030022","展期处理中"):new Fail("030002","还款处理中");
        }
        payment.run();
        if(FAILED.equals(o.payStatus))
            throw new Fail("030009","支付失败");
        return renewal?"展期成功":"还款成功";
    }

    private static Map<String,String> params(String encoded){
        Map<String,String> params=new HashMap<>();
        if(encoded!=null&&!encoded.isEmpty())
            for(String pair:encoded.split("&")){
                int eq=pair.indexOf('=');
                params.put(URLDecoder.decode(eq<0?pair:pair.substring(0,eq),StandardCharsets.UTF_8),
                        eq<0?"":URLDecoder.decode(pair.substring(eq+1),StandardCharsets.UTF_8));
            }
        return params;
    }

    private static void send(HttpExchange exchange,int status,String type,byte[] body) throws IOException{
        exchange.getResponseHeaders().set("Content-Type",type);
        exchange.sendResponseHeaders(status,body.length);
        try(OutputStream out=exchange.getResponseBody()){
            out.write(body);
        }
    }
}
