/*
 * Tests how AppListener and DataListener sort answers, and the request hook and interceptor of
 * OrderInterface_G. Both recorders append each outcome to mCalls in order, and last(n) waits until
 * there are n entries and returns the nth. The sorting test closes order 0 so the current order
 * succeeds without data, sends a wrong amount for a failure code, then stops the server for
 * transport failures.
 */
package com.obreno.huashenghua;

import android.content.Intent;

import com.fastlib.net.Request;
import com.google.gson.JsonObject;
import com.obreno.huashenghua.app.MainActivity;
import com.obreno.huashenghua.common.AppListener;
import com.obreno.huashenghua.common.DataListener;
import com.obreno.huashenghua.common.ResponseWrapperException;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListenerTest extends AppHarness{
    private final List<Object> mCalls=new ArrayList<>();

    /** Records each outcome: the data, or the exception's class and message. */
    private class Recorder<T> extends AppListener<T>{
        @Override
        public void onSuccess(Response<T> rawResult,T result){
            mCalls.add(result==null?"no data":result);
        }

        @Override
        public void error(Request r,Exception e){
            // super.error toasts the message, which the toast checks below rely on.
            super.error(r,e);
            mCalls.add(e.getClass().getSimpleName()+" "+e.getMessage());
        }
    }

    private class DataRecorder<T> extends DataListener<T>{
        @Override
        protected void onDataCallback(Response<T> rawResult,T data){
            mCalls.add(data);
        }

        @Override
        public void error(Request r,Exception e){
            super.error(r,e);
            mCalls.add(e.getClass().getSimpleName());
        }
    }

    private Object last(int calls) throws Exception{
        await(() -> mCalls.size()==calls);
        return mCalls.get(calls-1);
    }

    @Test
    public void interceptorSeesRequestsAndHookRunsFirst() throws Exception{
        start(data());
        final List<Request> built=new ArrayList<>();
        // built receives every request the model builds, so the unstarted genRepayRequest still
        // counts as one of the two.
        OrderInterface_G model=new OrderInterface_G(built::add){
            @Override
            public void getCurrBorrowInfoCallback(Request request,Response<ResponseBorrowInfo> resultData){
                mCalls.add("hook");
            }
        };
        model.genRepayRequest(1004,"1080",null);
        model.getCurrBorrowInfo(new DataRecorder<ResponseBorrowInfo>());
        assertEquals(1004,((ResponseBorrowInfo)last(2)).orderId);
        assertEquals("hook",mCalls.get(0));
        assertEquals(2,built.size());
    }

    @Test
    public void listenersSortTheAnswers() throws Exception{
        JsonObject data=data();
        order(data,0).addProperty("close",true);
        start(data);
        launch(MainActivity.class,new Intent());
        OrderInterface_G model=new OrderInterface_G();
        // Success without data: Recorder logs "no data", while DataRecorder turns it into a
        // ResponseWrapperException.
        model.getCurrBorrowInfo(new Recorder<ResponseBorrowInfo>());
        assertEquals("no data",last(1));
        model.getCurrBorrowInfo(new DataRecorder<ResponseBorrowInfo>());
        assertEquals(ResponseWrapperException.class.getSimpleName(),last(2));
        // Amount "1" draws a non-success code, logged as IllegalStateException with the code as
        // message, and its server message toasts.
        model.repay(1004,"1",new Recorder<String>());
        assertEquals("IllegalStateException 030003",last(3));
        assertEquals("还款金额与应还金额不符",ShadowToast.getTextOfLatestToast());

        server.stop();
        model.repay(1004,"1080",new Recorder<String>());
        // With the server down, AppListener reports the transport failure as a plain Exception.
        assertTrue(((String)last(4)).startsWith("Exception "));
        model.getCurrBorrowInfo(new DataRecorder<ResponseBorrowInfo>());
        // DataListener only toasts a transport failure, so the fourth toast marks its answer;
        // settle then shows it added no fifth entry.
        await(() -> ShadowToast.shownToastCount()==4);
        settle();
        assertEquals(4,mCalls.size());
    }
}
