/*
 * Checks the borrow history list against the server seeded with the sample data. One test edits
 * close and overdueDays of orders 1 and 3, then expects four rows, the amounts of the first and a
 * flag image for each; the other empties the orders and expects the empty view, with the refresh
 * layout hidden. flag reads which drawable resource a row's image was created from.
 */
package com.obreno.huashenghua;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obreno.huashenghua.order.activity.BorrowHistoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppHarness{

    /** The flag of the row, scrolled into view. */
    private static int flag(RecyclerView list,int position){
        // Scroll first: findViewHolderForAdapterPosition returns null for rows not laid out, and
        // idle runs the layout the scroll asks for.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row=list.findViewHolderForAdapterPosition(position).itemView;
        return shadowOf(((ImageView)row.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsOrdersWithTheirFlags() throws Exception{
        JsonObject data=data();
        order(data,1).addProperty("close",false);
        order(data,1).addProperty("overdueDays",2);
        // no overdueDays
        order(data,3).addProperty("close",false);
        start(data);
        BorrowHistoryActivity history=launch(BorrowHistoryActivity.class,new Intent());
        RecyclerView list=history.findViewById(R.id.list);
        // The load is asynchronous; once four rows exist, child 0 is row 0 at the top.
        await(() -> list.getAdapter().getItemCount()==4);
        TextView realAmt=list.getChildAt(0).findViewById(R.id.borrowCount);
        assertEquals("950",realAmt.getText().toString());
        assertEquals("1080",((TextView)list.getChildAt(0).findViewById(R.id.repayCount)).getText().toString());
        assertEquals(R.drawable.sign_loan_grant,flag(list,0));
        assertEquals(R.drawable.sign_overdue_repay,flag(list,1));
        // closed after being overdue: settled
        assertEquals(R.drawable.sign_settle_up,flag(list,2));
        // Order 3 is open without overdueDays, so it takes the loan flag like row 0.
        assertEquals(R.drawable.sign_loan_grant,flag(list,3));
        assertEquals(View.GONE,history.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void noOrdersShowsTheEmptyView() throws Exception{
        JsonObject data=data();
        data.add("orders",new JsonArray());
        start(data);
        BorrowHistoryActivity history=launch(BorrowHistoryActivity.class,new Intent());
        await(() -> history.findViewById(R.id.empty).getVisibility()==View.VISIBLE);
        assertEquals(View.GONE,history.findViewById(R.id.refresh).getVisibility());
    }
}
