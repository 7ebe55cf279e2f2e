/*
 * Tests the payment-by-channel flow against the test backend. One path is the channel picker,
 * which hands the chosen channel to VerifyRepayActivity. The other is that activity's form:
 * masking of the user's name and ID, field checks, the SMS code request and the commit for a
 * repayment or a renewal. Each test first edits a JsonObject of server data as needed, then starts
 * the server with it. It then launches a screen with the extras that screen reads. Because answers
 * arrive asynchronously, results are awaited on screen text, toasts, started activities or the
 * server's stored code.
 */
package com.obreno.huashenghua;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.common.activity.WebViewActivity;
import com.obreno.huashenghua.order.activity.PaybackSuccessActivity;
import com.obreno.huashenghua.order.activity.RepayActivity;
import com.obreno.huashenghua.order.activity.VerifyRepayActivity;
import com.obreno.huashenghua.order.activity.VerifyRepaySelectChannelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyRepayTest extends AppHarness{

    /** The channel payment screen of the open order, once the default card is in. */
    private VerifyRepayActivity openVerify(JsonObject data,int repayType) throws Exception{
        start(data);
        // These extras copy what the picker passes on for channel 1 of order 1004, with the
        // agreement URL on the test server.
        VerifyRepayActivity verify=launch(VerifyRepayActivity.class,new Intent()
                .putExtra("repayType",repayType)
                .putExtra("payChannel",1)
                .putExtra("orderId","1004")
                .putExtra("channelAgreement",server.url()+"channel/protocol?id=1"));
        // Waiting for a non-empty owner name lets callers read or type into the form only after
        // the screen has filled it.
        await(() -> text(verify,R.id.bankcardOwnerName).length()>0);
        return verify;
    }

    /** Asks for a code and types the one the SMS brought. */
    private void typeCode(VerifyRepayActivity verify) throws Exception{
        click(verify,R.id.getVerifyCode);
        // The toast means the code request was answered; only then does the server hold a code for
        // order 1004 to read back and type in.
        await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText)verify.findViewById(R.id.verifyCode)).setText(server.verifyCode(1004));
    }

    private static void type(VerifyRepayActivity verify,int id,String text){
        ((EditText)verify.findViewById(id)).setText(text);
    }

    private static CharSequence error(VerifyRepayActivity verify,int id){
        return ((TextView)verify.findViewById(id)).getError();
    }

    @Test
    public void channelScreenPassesTheChosenChannel() throws Exception{
        start(data());
        VerifyRepaySelectChannelActivity select=launch(VerifyRepaySelectChannelActivity.class,new Intent()
                .putExtra("repayType",0).putExtra("orderId","1004").putExtra("repayCount","1080"));
        RecyclerView channels=select.findViewById(R.id.repayChannel);
        // The data holds two channels; waiting for both rows makes the clicks below act on bound
        // views.
        await(() -> channels.getChildCount()==2);
        assertEquals("1080",text(select,R.id.repayCount));
        assertEquals("快捷支付",((TextView)channels.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((RadioButton)channels.getChildAt(0).findViewById(R.id.radio)).isChecked());
        // Clicking the second row must move the choice, so commit passes payChannel 2 and
        // agreement id 2 instead of the preselected first channel.
        channels.getChildAt(1).performClick();
        click(select,R.id.commit);
        Intent intent=next(VerifyRepayActivity.class).getIntent();
        assertEquals(2,intent.getIntExtra("payChannel",-1));
        assertEquals("1004",intent.getStringExtra("orderId"));
        assertEquals(0,intent.getIntExtra("repayType",-1));
        assertEquals(server.url()+"channel/protocol?id=2",intent.getStringExtra("channelAgreement"));
        // Commit both starts the payment screen and closes the picker.
        assertTrue(select.isFinishing());
    }

    @Test
    public void channelScreenWithoutChannelsStays() throws Exception{
        JsonObject data=data();
        // An empty channels array leaves the picker with no rows, so there is nothing to pass on.
        data.add("channels",new JsonArray());
        start(data);
        VerifyRepaySelectChannelActivity select=launch(VerifyRepaySelectChannelActivity.class,new Intent()
                .putExtra("repayType",0).putExtra("orderId","1004").putExtra("repayCount","1080"));
        settle();
        click(select,R.id.commit);
        // With no channel, commit neither starts a screen nor closes the picker.
        assertTrue(nothingStarted());
        assertFalse(select.isFinishing());
    }

    @Test
    public void repaysWithTheSmsCode() throws Exception{
        JsonObject data=data();
        VerifyRepayActivity verify=openVerify(data,0);
        // RepayActivity is opened as well, so the test can check that a successful repayment also
        // closes it.
        RepayActivity repay=launch(RepayActivity.class,new Intent());
        assertEquals("6222021234567890123",text(verify,R.id.bankcardNumber));
        assertEquals("13800138000",text(verify,R.id.bankcardRelationshipPhone));
        typeCode(verify);
        click(verify,R.id.commit);
        // For repayType 0 the success screen is titled 还款成功; the renewal test expects 展期成功 for
        // repayType 1.
        assertEquals("还款成功",text(next(PaybackSuccessActivity.class),R.id.title));
        // The repay screen may close after the success screen has started, so it is polled rather
        // than checked once.
        await(repay::isFinishing);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void supportBanksAndAgreement() throws Exception{
        VerifyRepayActivity verify=openVerify(data(),0);
        click(verify,R.id.supportBankList);
        // getLatestDialog returns the most recently created dialog, which here is the
        // supported-bank list.
        Dialog banks=ShadowDialog.getLatestDialog();
        assertTrue(banks.isShowing());
        click(verify,R.id.userRepayAgreement);
        WebView web=next(WebViewActivity.class).findViewById(R.id.webView);
        // The agreement link must open exactly the channelAgreement URL passed in.
        assertEquals(server.url()+"channel/protocol?id=1",shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void masksNameAndIdCard() throws Exception{
        VerifyRepayActivity verify=openVerify(data(),0);
        // A three-character name shows as first character, star, last character. The 18-character
        // ID keeps four characters at each end, with ten stars between.
        assertEquals("王*明",text(verify,R.id.bankcardOwnerName));
        assertEquals("1101**********1234",text(verify,R.id.bankcardOwnerIdCard));

        JsonObject data=data();
        data.getAsJsonObject("user").addProperty("userName","李四");
        data.getAsJsonObject("user").addProperty("idCard","12345678");
        // A two-character name keeps only its first character. An eight-character ID has nothing
        // between its first and last four, so it shows in full.
        verify=openVerify(data,0);
        assertEquals("李*",text(verify,R.id.bankcardOwnerName));
        assertEquals("12345678",text(verify,R.id.bankcardOwnerIdCard));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception{
        VerifyRepayActivity verify=openVerify(data(),0);
        // The checks run in this order: phone, card number, ID card, holder name. Each field is
        // refilled before the next one is tested.
        type(verify,R.id.bankcardRelationshipPhone,"");
        click(verify,R.id.getVerifyCode);
        assertEquals("请输入关联手机号",error(verify,R.id.bankcardRelationshipPhone));
        type(verify,R.id.bankcardRelationshipPhone,"13800138000");
        type(verify,R.id.bankcardNumber,"");
        click(verify,R.id.getVerifyCode);
        assertEquals("请输入银行卡号",error(verify,R.id.bankcardNumber));
        type(verify,R.id.bankcardNumber,"6222021234567890123");
        // ID and name come from the signed-in user rather than the form, so they are cleared on
        // UserManager's user; the test expects the click to see that change.
        UserManager.getInstance().getUser().idCard="";
        click(verify,R.id.getVerifyCode);
        assertEquals("请输入身份证号",error(verify,R.id.bankcardOwnerIdCard));
        UserManager.getInstance().getUser().userName="";
        click(verify,R.id.getVerifyCode);
        assertEquals("请输入持卡人姓名",error(verify,R.id.bankcardOwnerName));
        settle();
        // None of the refused clicks may reach the server, so it holds no code for order 1004.
        assertNull(server.verifyCode(1004));

        click(verify,R.id.commit);
        // Commit with an empty code field is refused before any request is sent, so no screen
        // starts.
        assertEquals("请输入验证码",error(verify,R.id.verifyCode));
        settle();
        assertTrue(nothingStarted());
    }

    @Test
    public void wrongCodeShowsTheServerMessage() throws Exception{
        VerifyRepayActivity verify=openVerify(data(),0);
        typeCode(verify);
        // This picks a code sure to differ from the sent one: 654321 if the server sent 123456,
        // otherwise 123456.
        type(verify,R.id.verifyCode,server.verifyCode(1004).equals("123456")?"654321":"123456");
        click(verify,R.id.commit);
        // The wrong code must bring the server's message as a toast and leave the form open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertTrue(nothingStarted());
    }

    @Test
    public void renewalPollsUntilRenewed() throws Exception{
        JsonObject data=data();
        // The first order's processing field is set to 2 before the server starts; with repayType
        // 1 the flow must still end on the renewal success screen.
        order(data,0).addProperty("processing",2);
        VerifyRepayActivity verify=openVerify(data,1);
        typeCode(verify);
        click(verify,R.id.commit);
        assertEquals("展期成功",text(next(PaybackSuccessActivity.class),R.id.title));
    }
}
