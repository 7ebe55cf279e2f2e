/*
 * Boots the app under Robolectric against a local backend built from a JSON data file, then
 * reports what the launcher screen shows. The order of steps matters. The server must be running,
 * Request's root address and App.sConfigAddress must point at it, and UserManager must hold the
 * user before the activity is built, so anything the screen does during setup already reaches
 * them. Idling the main looper afterwards runs the work posted to it before the screen is read.
 */
package com.obreno.huashenghua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fastlib.net.Request;
import com.google.gson.Gson;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.app.App;
import com.obreno.huashenghua.table.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in: the server with
 * stubs/server/data.json or the file of -Ddata=PATH, the app's addresses pointed at it, the data's
 * user signed in and the manifest's launcher opened. Prints the texts of the screen and saves it
 * as target/screenshot.png. Run: mvn -q test -Dtest=StartExample [-Ddata=PATH]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample{

    @Test
    public void start() throws Exception{
        // The path is relative to the working directory, and the whole file is passed to the
        // server as one UTF-8 string.
        String data=new String(Files.readAllBytes(Paths.get(System.getProperty("data","stubs/server/data.json"))),StandardCharsets.UTF_8);
        BackendServer server=BackendServer.start(data);
        Request.setRootAddress(server.url());
        App.sConfigAddress=server.url();
        // server.user() gives the user as JSON, and Gson maps it onto User's fields by name.
        User user=new Gson().fromJson(server.user(),User.class);
        UserManager.getInstance().setUser(user);
        System.out.println("backend stand-in at "+server.url()+", signed in as "+user.userName);

        Context context=RuntimeEnvironment.getApplication();
        // This is the intent the manifest declares for the launcher activity; when none is
        // declared it is null and the next line throws.
        Intent launcher=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the window is laid out
        // and sized before it is drawn below.
        Activity activity=Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),launcher).setup().get();
        // Only tasks already queued on the main looper run here; requests still in flight on
        // background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();

        View root=activity.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap=Bitmap.createBitmap(root.getWidth(),root.getHeight(),Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try(FileOutputStream out=new FileOutputStream("target/screenshot.png")){
            bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
        }
        System.out.println("screenshot: target/screenshot.png");
        server.stop();
    }

    /**
     * Walks the tree depth first in child order. isShown is false when the view or any ancestor is
     * not visible, and EditTexts and Buttons print too, being TextViews.
     */
    private static void printTexts(View view){
        if(view instanceof TextView&&view.isShown())
            System.out.println(((TextView)view).getText());
        if(view instanceof ViewGroup)
            for(int i=0;i<((ViewGroup)view).getChildCount();i++)
                printTexts(((ViewGroup)view).getChildAt(i));
    }
}
