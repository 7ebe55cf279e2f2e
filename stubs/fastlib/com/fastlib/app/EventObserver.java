// Stand-in for FastLib, written from this project's callers.
package com.fastlib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fastlib.annotation.Event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands events to the @Event methods of the registered objects, on the main thread.
 */
public class EventObserver{
    private static final EventObserver INSTANCE=new EventObserver();

    private final List<Object> mSubscribers=new ArrayList<>();

    public static EventObserver getInstance(){
        return INSTANCE;
    }

    public synchronized void register(Object subscriber){
        mSubscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber){
        mSubscribers.remove(subscriber);
    }

    /**
     * Calls every registered @Event method whose parameter type takes the event.
     */
    public void sendEvent(Context context,final Object event){
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run(){
                List<Object> subscribers;
                synchronized(EventObserver.this){
                    subscribers=new ArrayList<>(mSubscribers);
                }
                for(Object subscriber:subscribers)
                    for(Class<?> c=subscriber.getClass();c!=null;c=c.getSuperclass())
                        for(Method method:c.getDeclaredMethods())
                            if(method.isAnnotationPresent(Event.class)&&method.getParameterTypes().length==1
                                    &&method.getParameterTypes()[0].isInstance(event))
                                call(method,subscriber,event);
            }
        });
    }

    private static void call(Method method,Object subscriber,Object event){
        try{
            method.setAccessible(true);
            method.invoke(subscriber,event);
        }catch(IllegalAccessException e){
            throw new IllegalStateException(e);
        }catch(InvocationTargetException e){
            throw new RuntimeException(e.getCause());
        }
    }
}
