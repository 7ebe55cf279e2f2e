// Stand-in for FastLib, written from this project's callers.
package com.fastlib.app.module;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.EventObserver;
import com.fastlib.utils.N;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the @ContentView layout, fills the @LocalData fields from the starting Intent, binds the
 * @Bind fields and click methods and registers the @Event methods, in that order.
 */
public class FastActivity extends AppCompatActivity{
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        N.init(getApplicationContext());
        ContentView contentView=getClass().getAnnotation(ContentView.class);
        if(contentView!=null)
            setContentView(contentView.value());
        try{
            inject();
        }catch(IllegalAccessException e){
            throw new IllegalStateException(e);
        }
        EventObserver.getInstance().register(this);
    }

    @Override
    protected void onDestroy(){
        EventObserver.getInstance().unregister(this);
        super.onDestroy();
    }

    private void inject() throws IllegalAccessException{
        Bundle extras=getIntent().getExtras();
        for(Class<?> c=getClass();c!=FastActivity.class;c=c.getSuperclass()){
            for(Field field:c.getDeclaredFields()){
                Bind bind=field.getAnnotation(Bind.class);
                LocalData localData=field.getAnnotation(LocalData.class);
                field.setAccessible(true);
                if(bind!=null)
                    field.set(this,findViewById(bind.value()));
                if(localData!=null&&extras!=null&&extras.containsKey(localData.value()))
                    field.set(this,extras.get(localData.value()));
            }
            for(final Method method:c.getDeclaredMethods()){
                Bind bind=method.getAnnotation(Bind.class);
                if(bind==null) continue;
                method.setAccessible(true);
                findViewById(bind.value()).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        try{
                            method.invoke(FastActivity.this,method.getParameterTypes().length==0?new Object[0]:new Object[]{v});
                        }catch(IllegalAccessException e){
                            throw new IllegalStateException(e);
                        }catch(InvocationTargetException e){
                            throw new RuntimeException(e.getCause());
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a modal progress dialog.
     */
    public void loading(){
        if(mLoading==null){
            mLoading=new ProgressDialog(this);
            mLoading.setMessage("请稍候...");
            mLoading.setCancelable(false);
        }
        mLoading.show();
    }

    /**
     * Hides the progress dialog; nothing happens when none shows.
     */
    public void dismissLoading(){
        if(mLoading!=null&&mLoading.isShowing())
            mLoading.dismiss();
    }
}
