package com.obreno.huashenghua;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fastlib.net.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.app.App;
import com.obreno.huashenghua.table.User;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, started in-process with the data a test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness{
    protected BackendServer server;
    private final List<ActivityController<?>> mControllers=new ArrayList<>();

    /** The sample data, for a test to change before start(). */
    protected static JsonObject data() throws Exception{
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The order at this index of the data; 0 is the open one. */
    protected static JsonObject order(JsonObject data,int index){
        return data.getAsJsonArray("orders").get(index).getAsJsonObject();
    }

    protected static JsonObject config(JsonObject data){
        return data.getAsJsonObject("configs").getAsJsonObject("main");
    }

    /** Starts the server, points the app at it and signs its user in. */
    protected void start(JsonObject data) throws Exception{
        if(server!=null) server.stop();
        server=BackendServer.start(data.toString());
        Request.setRootAddress(server.url());
        App.sConfigAddress=server.url();
        UserManager.getInstance().setUser(new Gson().fromJson(server.user(),User.class));
    }

    @After
    public void stop(){
        for(ActivityController<?> controller:mControllers)
            controller.destroy();
        if(server!=null) server.stop();
    }

    protected <T extends Activity> T launch(Class<T> type,Intent intent){
        ActivityController<T> controller=Robolectric.buildActivity(type,intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** The controller of a screen that launch() opened. */
    protected ActivityController<?> controllerOf(Activity activity){
        for(ActivityController<?> controller:mControllers)
            if(controller.get()==activity) return controller;
        return null;
    }

    /** Asserts that the next screen started is of this type, and opens it. */
    protected <T extends Activity> T next(Class<T> type) throws Exception{
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()!=null);
        Intent intent=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(),intent.getComponent().getClassName());
        return launch(type,intent);
    }

    protected static boolean nothingStarted(){
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()==null;
    }

    /** Runs the main looper, its clock too, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception{
        long end=System.currentTimeMillis()+10000;
        while(true){
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if(condition.call()) return;
            assertTrue("timed out",System.currentTimeMillis()<end);
            Thread.sleep(10);
        }
    }

    /** Lets the requests in flight come back. */
    protected static void settle() throws Exception{
        long end=System.currentTimeMillis()+500;
        await(() -> System.currentTimeMillis()>end);
    }

    protected static String text(Activity activity,int id){
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity,int id){
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the dialog that shows last. */
    protected static void confirm(){
        Dialog dialog=ShadowDialog.getLatestDialog();
        ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
