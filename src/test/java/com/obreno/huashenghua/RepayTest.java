/*
 * Drives the repay screen against the seeded server: direct and channel repayment, renewal through
 * the extension dialog, polling of a pending repay or renewal, and answers dropped once that
 * dialog closes. openRepay starts the server with the given data, waits for the repay layout and
 * lets the remaining requests come back; the dialog helpers open or close the fragment tagged
 * loanExtension and run its transaction at once so its views can be read. Config switches and
 * order fields are edited in the JSON before start().
 */
package com.obreno.huashenghua;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obreno.huashenghua.order.activity.PaybackSuccessActivity;
import com.obreno.huashenghua.order.activity.RepayActivity;
import com.obreno.huashenghua.order.activity.VerifyRepaySelectChannelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepayTest extends AppHarness{

    private RepayActivity openRepay(JsonObject data) throws Exception{
        start(data);
        RepayActivity repay=launch(RepayActivity.class,new Intent());
        await(() -> repay.findViewById(R.id.repayLayout).getVisibility()==View.VISIBLE);
        // settle lets the answers still out arrive, so views such as the extension button are in
        // their final state.
        settle();
        return repay;
    }

    /** Presses 还款 and OK. */
    private static void repay(RepayActivity repay){
        click(repay,R.id.repay);
        // confirm presses the positive button of the newest dialog, so the repay click must have
        // shown one.
        confirm();
    }

    /** Opens the extension dialog and waits for its details. */
    private static View extension(RepayActivity repay) throws Exception{
        View dialog=openExtension(repay);
        // The period text stays empty until the details answer arrives.
        await(() -> ((TextView)dialog.findViewById(R.id.extensionTimeLimit)).getText().length()>0);
        return dialog;
    }

    /** Opens the extension dialog without letting any answer come back. */
    private static View openExtension(RepayActivity repay){
        repay.findViewById(R.id.extension).performClick();
        // executePendingTransactions creates the fragment's dialog now instead of on a later
        // looper pass.
        repay.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment)repay.getSupportFragmentManager().findFragmentByTag("loanExtension")).getDialog().getWindow().getDecorView();
    }

    /** Closes the extension dialog the same way. */
    private static void close(RepayActivity repay,View dialog){
        dialog.findViewById(R.id.close).performClick();
        repay.getSupportFragmentManager().executePendingTransactions();
    }

    private static String text(View view,int id){
        return ((TextView)view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLoanAndHidesExtensionWhenRenewalIsOff() throws Exception{
        JsonObject data=data();
        // renewalStatus 0 hides the extension view; the other fields show the sample order as is.
        config(data).addProperty("renewalStatus",0);
        RepayActivity repay=openRepay(data);
        assertEquals("1000",text(repay,R.id.borrowMoney));
        assertEquals("2026-12-31",text(repay,R.id.repayDate));
        assertEquals("4",text(repay,R.id.status));
        assertEquals("0",text(repay,R.id.punishPrice));
        assertEquals(View.GONE,repay.findViewById(R.id.extension).getVisibility());
    }

    @Test
    public void directRepaymentRepaysTheOrder() throws Exception{
        RepayActivity repay=openRepay(data());
        repay(repay);
        assertEquals("还款成功",text(next(PaybackSuccessActivity.class),R.id.title));
        assertTrue(repay.isFinishing());
        // A fresh repay screen finds no open order after the repayment, so it shows the empty
        // view.
        RepayActivity again=launch(RepayActivity.class,new Intent());
        await(() -> again.findViewById(R.id.emptyView).getVisibility()==View.VISIBLE);
    }

    @Test
    public void channelRepaymentOpensTheChannelScreen() throws Exception{
        JsonObject data=data();
        config(data).addProperty("paycheckSwitch",1);
        repay(openRepay(data));
        Intent intent=next(VerifyRepaySelectChannelActivity.class).getIntent();
        // Channel repayment passes repayType 0 and the order id and amount as string extras.
        assertEquals(0,intent.getIntExtra("repayType",-1));
        assertEquals("1004",intent.getStringExtra("orderId"));
        assertEquals("1080",intent.getStringExtra("repayCount"));
    }

    @Test
    public void repaymentPollsUntilSettledOrFailed() throws Exception{
        JsonObject data=data();
        order(data,0).addProperty("processing",2);
        // A processing order makes the screen poll; it must still reach the success screen.
        repay(openRepay(data));
        assertEquals("还款成功",text(next(PaybackSuccessActivity.class),R.id.title));

        // declined on the same data ends the poll in failure: a toast and no new screen.
        order(data,0).addProperty("declined",true);
        RepayActivity repay=openRepay(data);
        repay(repay);
        await(() -> "还款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(nothingStarted());
    }

    @Test
    public void extensionShowsDetailsAndRenews() throws Exception{
        RepayActivity repay=openRepay(data());
        View dialog=extension(repay);
        // The sample data give 1000, 150 and 7; the dialog appends 元 or 天.
        assertEquals("1000元",text(dialog,R.id.extensionCount));
        assertEquals("150元",text(dialog,R.id.extensionFee));
        assertEquals("7天",text(dialog,R.id.extensionTimeLimit));
        dialog.findViewById(R.id.commit).performClick();
        assertEquals("展期成功",text(next(PaybackSuccessActivity.class),R.id.title));
        // The repay screen does not finish at once, hence await.
        await(repay::isFinishing);
    }

    @Test
    public void extensionThroughChannel() throws Exception{
        JsonObject data=data();
        config(data).addProperty("paycheckSwitch",1);
        extension(openRepay(data)).findViewById(R.id.commit).performClick();
        Intent intent=next(VerifyRepaySelectChannelActivity.class).getIntent();
        // A renewal through a channel passes repayType 1 instead of 0.
        assertEquals(1,intent.getIntExtra("repayType",-1));
        assertEquals("1080",intent.getStringExtra("repayCount"));

        // The config answer comes after the app went to the background
        RepayActivity repay=openRepay(data);
        View dialog=extension(repay);
        // pause and stop run before commit, yet the channel screen must still start.
        controllerOf(repay).pause().stop();
        dialog.findViewById(R.id.commit).performClick();
        assertEquals(1,next(VerifyRepaySelectChannelActivity.class).getIntent().getIntExtra("repayType",-1));
    }

    @Test
    public void closingTheExtensionDialogDropsItsAnswers() throws Exception{
        // Before the details come
        RepayActivity repay=openRepay(data());
        // Closing before the details arrive: their later answer must not fail the test or start
        // anything.
        close(repay,openExtension(repay));
        settle();

        // After confirming, before the config comes
        JsonObject data=data();
        config(data).addProperty("paycheckSwitch",1);
        repay=openRepay(data);
        View dialog=extension(repay);
        dialog.findViewById(R.id.commit).performClick();
        // The dropped config answer must not open the channel screen, which nothingStarted checks
        // after settle.
        close(repay,dialog);
        settle();
        assertTrue(nothingStarted());

        // While polling the renewal
        data=data();
        // A processing order keeps the renewal polling, so the dialog can close mid-poll.
        order(data,0).addProperty("processing",1);
        repay=openRepay(data);
        dialog=extension(repay);
        dialog.findViewById(R.id.commit).performClick();
        // Unlike settle(), the looper's clock stands, so the first poll answers and the next waits
        long end=System.currentTimeMillis()+500;
        while(System.currentTimeMillis()<end){
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        close(repay,dialog);
        settle();
        // Neither the success screen nor anything else may start after the dialog closed mid-poll.
        assertTrue(nothingStarted());
    }

    @Test
    public void extensionPollsUntilRenewedOrFailed() throws Exception{
        JsonObject data=data();
        order(data,0).addProperty("processing",2);
        extension(openRepay(data)).findViewById(R.id.commit).performClick();
        assertEquals("展期成功",text(next(PaybackSuccessActivity.class),R.id.title));

        order(data,0).addProperty("declined",true);
        extension(openRepay(data)).findViewById(R.id.commit).performClick();
        await(() -> "展期失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(nothingStarted());
    }

    @Test
    public void extensionWithoutFeeOrPeriodSaysQueryFailed() throws Exception{
        JsonObject data=data();
        // Without these fields the dialog shows 查询失败 in place of fee and period.
        data.remove("renewalRate");
        data.remove("renewalPeriod");
        View dialog=extension(openRepay(data));
        assertEquals("查询失败",text(dialog,R.id.extensionFee));
        assertEquals("查询失败",text(dialog,R.id.extensionTimeLimit));
    }
}
