/*
 * Bridges a game SDK (HuosdkManager) to Unity. onCreate fetches the SDK singleton, places its
 * floating button, starts SDK initialization and registers login and logout listeners. Unity calls
 * the public methods to open login, pay, log out, switch account, use the clipboard or open a QQ
 * group. Results go back through UnityPlayer.UnitySendMessage to the Unity object named in
 * callBackName. That name is only set by HuosdkInit, so Unity must call HuosdkInit before it can
 * receive any of these messages.
 */
package com.example.android2unity3d;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.log.T;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Tag used by every Log.e call in this class.
     */
    public static final String TAG = "HuoSDK";//系统日志显示
    HuosdkManager sdkManager;//sdk管理类
    /**
     * Static, so it is shared by every instance. It stays null until HuosdkInit stores the Unity
     * object name, and every UnitySendMessage here targets it.
     */
    private static String callBackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化SDK管理类
        sdkManager = HuosdkManager.getInstance();
        //设置悬浮球初始位置
        sdkManager.setFloatInitXY(500, 200);

        // A successful init is only logged. A failed init shows a toast and sends "OnInitFail"
        // with the SDK message.
        sdkManager.initSdk(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String status, String msg) {//初始化SDK成功回调
                Log.e(TAG, "initSdk=" + msg);
            }

            @Override
            public void initError(String status, String msg) {//初始化SDK失败回调
                T.s(MainActivity.this, msg);
                Log.e(TAG, "initSdk=" + msg);
                UnityPlayer.UnitySendMessage(callBackName,"OnInitFail",msg);
            }
        });
        //登录监听
        sdkManager.addLoginListener(new OnLoginListener() {

            @Override
            public void loginSuccess(LogincallBack data) {
                Log.e(TAG, "登陆成功" + " memId=" + data.mem_id + "  token=" + data.user_token);
                // The payload is mem_id and user_token joined by a single space, so the Unity side
                // must split on that space; for example, mem_id 42 and token "t0k" become "42
                // t0k".
                UnityPlayer.UnitySendMessage(callBackName,"OnLoginSuccess",data.mem_id+" "+data.user_token);
                T.s(MainActivity.this, "登陆成功");
                //登录成功后显示悬浮球
                sdkManager.showFloatView();
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                Log.e(TAG, " code=" + msg.code + "  msg=" + msg.msg);
                UnityPlayer.UnitySendMessage(callBackName,"OnLoginFail",msg.msg);
            }
        });

        sdkManager.addLogoutListener(new OnLogoutListener() {
            //type=1 提示退出成功，type=3 重新登录
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                Log.e(TAG, "登出成功，类型type=" + type + " code=" + code + " msg=" + msg);
                // Type 1 only shows a toast and type 3 reopens the login screen. Any other type is
                // only logged.
                if (type == 1) {
                    Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                }
                if (type == 3) {
                    sdkManager.showLogin(true);
                }
            }
            //事件发生错误结果返回
            @Override
            public void logoutError(int type, String code, String msg) {
                Log.e(TAG, "登出失败，类型type=" + type + " code=" + code + " msg=" + msg);
            }
        });
    }


    /**
     * Sends "JavaMessage" to Unity before returning the int sum. The sum wraps on overflow, so
     * Integer.MAX_VALUE + 1 returns Integer.MIN_VALUE.
     */
    public int add(int paramA, int paramB) {
        UnityPlayer.UnitySendMessage(callBackName,"JavaMessage","ccccccc");
        return paramA + paramB;
    }

    public void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unchanged to the end of a fixed URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles this URI. That case is caught and
        // reported to Unity as "joinQQGroupFail" with an empty payload.
        try {
            startActivity(intent);
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage(callBackName,"joinQQGroupFail","");
        }
    }

    public void CopyTextToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with plain text under the label "code".
        ClipData clip = ClipData.newPlainText("code", text);
        cmb.setPrimaryClip(clip);
    }

    public String getTextFromClipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Returns the literal string "null" both when there is no clip and when the first item has
        // no text, so a caller cannot tell either case from a clipboard that really holds "null".
        if (cmb.hasPrimaryClip()) {
            //剪贴板内容可能不是文本
            CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
            return text != null ? text.toString() : "null";
        } else {
            return "null";
        }

    }

    /**
     * Stores the Unity GameObject name that every later callback from this class is sent to.
     */
    public void HuosdkInit(String unityName) {
        callBackName = unityName;
    }

    /**
     * Builds the order from the price and extend strings plus fixed role data, then opens the SDK
     * payment screen. A price that Float.parseFloat rejects throws NumberFormatException before
     * showPay runs.
     */
    public void Pay(String price,String extend) {

        CustomPayParam param = new CustomPayParam();
        initTestParam(param, price, extend);
        param.setRoleinfo(initTestRoleInfo());
        sdkManager.showPay(param, new OnPaymentListener() {

            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                double pay_getmoney = info.money;  //充值金额
                String pay_msg = info.msg;  //消息提示
                Toast.makeText(getApplication(), "充值金额数：" + info.money + " 消息提示：" + info.msg, Toast.LENGTH_LONG).show();
                // The payload is the money as a double and the message, joined by a space; a money
                // value of 6 and message "ok" gives "6.0 ok".
                UnityPlayer.UnitySendMessage(callBackName,"OnPaySuccess",pay_getmoney+" "+pay_msg);

            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                String errormsg = msg.msg;  //错误信息描述
                Toast.makeText(getApplication(), "充值失败：code:" + msg.code + "  ErrorMsg:" + msg.msg + "  预充值的金额：" + msg.money, Toast.LENGTH_LONG).show();
                // The Unity receiver must be named exactly "OnPayFaild" to get this message.
                UnityPlayer.UnitySendMessage(callBackName,"OnPayFaild",errormsg);
            }
        });

    }

    /**
     * 初始化测试数据
     */
    private RoleInfo initTestRoleInfo() {
        // Every field except the two times is fixed. Both times are the current Unix time in whole
        // seconds, as a string; 12345678 ms gives "12345".
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000 + "");
        roleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000 + "");
        roleInfo.setParty_name("");//帮派名称
        roleInfo.setRole_balence(1f);
        roleInfo.setRole_id("Role_id");
        roleInfo.setRole_level(0);
        roleInfo.setRole_name("roleName");
        roleInfo.setRole_vip(0);
        roleInfo.setServer_id("Server_id");
        roleInfo.setServer_name("serverName");
        return roleInfo;
    }

    private void initTestParam(CustomPayParam param, String price,String extend) {

        Date date = new Date();
        // The pattern ends in S, which is milliseconds without padding, so ids vary in length.
        // They are distinct only down to the millisecond.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmmssS");
        String orderNo = myFmt2.format(date);

        param.setCp_order_id(orderNo);// 游戏方订单号
        param.setProduct_price(Float.parseFloat(price));// 游戏价格

        param.setProduct_count(1);// 游戏购买量
        param.setProduct_id("1");//购买的商品ID
        param.setProduct_name("金币");// 游戏物品名
        param.setProduct_desc("口袋篮球金币");// 商品描述

        // Exchange rate 1 and a product count of 1 mean one unit is bought at the given price.
        param.setExchange_rate(1);
        param.setCurrency_name("金币");
        param.setExt(extend);//扩展参数
    }

    /**
     * Also reached after a type-3 logout, which calls the same showLogin(true).
     */
    public void Login() {
        sdkManager.showLogin(true);
    }

    public void Logout() {
        sdkManager.logout();//登出
    }
    public void SwitchAccount() {
        sdkManager.switchAccount();//切换账号
    }
        @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK that onCreate set up, after the Unity player has been torn down.
        sdkManager.recycle();//释放SDK
    }

}
