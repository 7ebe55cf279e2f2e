/*
 * Covers the entry screens with the server seeded from the sample data. The home screen shows its
 * label as title and starts the repay and history screens; startRepay shows the empty view when
 * order 0 is closed and opens the auditing screen when its status is "1"; the success screen sets
 * title, hint and button action by its type extra; and an EventBorrowStatusChanged sent to the
 * repay screen finishes it.
 */
package com.obreno.huashenghua;

import android.content.Intent;
import android.view.View;

import com.fastlib.app.EventObserver;
import com.google.gson.JsonObject;
import com.obreno.huashenghua.app.MainActivity;
import com.obreno.huashenghua.common.model.event.EventBorrowStatusChanged;
import com.obreno.huashenghua.order.activity.AuditingActivity;
import com.obreno.huashenghua.order.activity.BorrowHistoryActivity;
import com.obreno.huashenghua.order.activity.PaybackSuccessActivity;
import com.obreno.huashenghua.order.activity.RepayActivity;
import com.obreno.huashenghua.product.activity.BorrowDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppHarness{

    @Test
    public void launcherReachesRepayAndHistory() throws Exception{
        start(data());
        MainActivity main=launch(MainActivity.class,new Intent());
        assertEquals("首页",text(main,R.id.title));
        click(main,R.id.repay);
        RepayActivity repay=next(RepayActivity.class);
        await(() -> repay.findViewById(R.id.repayLayout).getVisibility()==View.VISIBLE);
        // The home screen is still live, so its history view can be clicked after the repay screen
        // opened; next() checks the class of the started intent.
        click(main,R.id.history);
        next(BorrowHistoryActivity.class);
    }

    @Test
    public void startRepayWithoutOpenOrderShowsEmptyView() throws Exception{
        JsonObject data=data();
        order(data,0).addProperty("close",true);
        start(data);
        // startRepay needs an activity, which the launched home screen supplies; the screen it
        // starts comes off the started-activity queue.
        RepayActivity.startRepay(launch(MainActivity.class,new Intent()));
        RepayActivity repay=next(RepayActivity.class);
        await(() -> repay.findViewById(R.id.emptyView).getVisibility()==View.VISIBLE);
        assertEquals(View.GONE,repay.findViewById(R.id.repayLayout).getVisibility());
    }

    @Test
    public void startRepayUnderAuditOpensAuditing() throws Exception{
        JsonObject data=data();
        order(data,0).addProperty("status","1");
        start(data);
        RepayActivity.startRepay(launch(MainActivity.class,new Intent()));
        next(AuditingActivity.class);
    }

    @Test
    public void successScreenPerType() throws Exception{
        // No start(): the success screen is shown without the server or a signed-in user.
        PaybackSuccessActivity repaid=launch(PaybackSuccessActivity.class,new Intent().putExtra("type",1));
        assertEquals("还款成功",text(repaid,R.id.title));
        assertEquals("还款成功，欢迎再次借贷！",text(repaid,R.id.hint));
        click(repaid,R.id.borrow);
        next(BorrowDetailActivity.class);
        assertTrue(repaid.isFinishing());

        PaybackSuccessActivity renewed=launch(PaybackSuccessActivity.class,new Intent().putExtra("type",2));
        assertEquals("展期成功",text(renewed,R.id.title));
        assertEquals("展期成功!",text(renewed,R.id.hint));
        click(renewed,R.id.nextStep);
        assertTrue(renewed.isFinishing());
        // next() above took the detail screen's intent, so an empty queue means nextStep started
        // nothing.
        assertTrue(nothingStarted());
    }

    @Test
    public void borrowStatusChangeClosesRepay() throws Exception{
        start(data());
        RepayActivity repay=launch(RepayActivity.class,new Intent());
        assertFalse(repay.isFinishing());
        EventObserver.getInstance().sendEvent(repay,new EventBorrowStatusChanged());
        await(repay::isFinishing);
    }
}
