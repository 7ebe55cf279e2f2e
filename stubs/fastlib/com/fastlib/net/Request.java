// Stand-in for FastLib, written from this project's callers.
package com.fastlib.net;

import android.os.Handler;
import android.os.Looper;

import com.fastlib.net.listener.Listener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An HTTP request: "get" sends its parameters in the query string, "post" as a form body. start()
 * sends it on a background thread; the answer is parsed with Gson into the listener's Result type
 * and handed to the listener on the main thread.
 */
public class Request{
    private static final Executor EXECUTOR=Executors.newCachedThreadPool();
    private static final Gson GSON=new Gson();
    private static String sRootAddress="";

    private final String mMethod;
    private final String mUrl;
    private final Map<String,Object> mParams=new LinkedHashMap<>();
    private Listener mListener;
    private Type mResultType;
    private boolean mHadRootAddress;

    public Request(String method,String url){
        mMethod=method;
        mUrl=url;
    }

    /**
     * The address put before the url of every request that has none of its own.
     */
    public static void setRootAddress(String rootAddress){
        sRootAddress=rootAddress;
    }

    public Request put(String key,Object value){
        mParams.put(key,value);
        return this;
    }

    public Request setListener(Listener listener){
        mListener=listener;
        return this;
    }

    /**
     * The type the answer is parsed into, where the listener's class can't tell it.
     */
    public Request setResultType(Type resultType){
        mResultType=resultType;
        return this;
    }

    /**
     * True when the url is complete already and the root address is not put before it.
     */
    public Request setHadRootAddress(boolean hadRootAddress){
        mHadRootAddress=hadRootAddress;
        return this;
    }

    public void start(){
        final Listener listener=mListener;
        final Type type=mResultType!=null?mResultType:typeArgument(listener.getClass(),Listener.class,0);
        final String url=mHadRootAddress?mUrl:sRootAddress+mUrl;
        EXECUTOR.execute(new Runnable(){
            @Override
            public void run(){
                byte[] bytes=null;
                String json=null;
                Object result=null;
                String error=null;
                try{
                    bytes=send(url);
                    json=new String(bytes,"UTF-8");
                    result=GSON.fromJson(json,type);
                }catch(IOException|JsonParseException e){
                    error=e.toString();
                }
                deliver(listener,bytes,json,result,error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(final Listener listener,final byte[] bytes,final String json,final Object result,final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run(){
                if(error!=null){
                    listener.onErrorListener(Request.this,error);
                    return;
                }
                listener.onRawData(Request.this,bytes);
                listener.onTranslateJson(Request.this,json);
                listener.onResponseListener(Request.this,result,null,null);
            }
        });
    }

    private byte[] send(String url) throws IOException{
        StringBuilder params=new StringBuilder();
        for(Map.Entry<String,Object> entry:mParams.entrySet()){
            if(entry.getValue()==null) continue;
            if(params.length()>0) params.append('&');
            params.append(URLEncoder.encode(entry.getKey(),"UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()),"UTF-8"));
        }
        boolean get="get".equalsIgnoreCase(mMethod);
        HttpURLConnection connection=(HttpURLConnection)new URL(get&&params.length()>0?url+"?"+params:url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if(!get){
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
            try(OutputStream out=connection.getOutputStream()){
                out.write(params.toString().getBytes("UTF-8"));
            }
        }
        int code=connection.getResponseCode();
        if(code/100!=2)
            throw new IOException("HTTP "+code+" "+url);
        try(InputStream in=connection.getInputStream()){
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            byte[] buffer=new byte[4096];
            for(int n;(n=in.read(buffer))!=-1;)
                out.write(buffer,0,n);
            return out.toByteArray();
        }finally{
            connection.disconnect();
        }
    }

    /**
     * The index'th type argument that the class c gives the generic type, resolved through its
     * superclasses and interfaces; Object where it stays open.
     */
    public static Type typeArgument(Class<?> c,Class<?> generic,int index){
        return find(c,generic,index,new HashMap<TypeVariable<?>,Type>());
    }

    private static Type find(Type type,Class<?> generic,int index,Map<TypeVariable<?>,Type> known){
        Class<?> raw=(Class<?>)(type instanceof ParameterizedType?((ParameterizedType)type).getRawType():type);
        if(type instanceof ParameterizedType){
            Type[] args=((ParameterizedType)type).getActualTypeArguments();
            for(int i=0;i<args.length;i++)
                known.put(raw.getTypeParameters()[i],substitute(args[i],known));
        }
        if(raw==generic)
            return substitute(raw.getTypeParameters()[index],known);
        List<Type> supers=new ArrayList<>(Arrays.asList(raw.getGenericInterfaces()));
        if(raw.getGenericSuperclass()!=null)
            supers.add(raw.getGenericSuperclass());
        for(Type s:supers){
            Class<?> sRaw=(Class<?>)(s instanceof ParameterizedType?((ParameterizedType)s).getRawType():s);
            if(generic.isAssignableFrom(sRaw))
                return find(s,generic,index,known);
        }
        return Object.class;
    }

    private static Type substitute(Type type,Map<TypeVariable<?>,Type> known){
        if(type instanceof TypeVariable)
            return known.containsKey(type)?known.get(type):Object.class;
        if(type instanceof ParameterizedType){
            Type[] args=((ParameterizedType)type).getActualTypeArguments().clone();
            for(int i=0;i<args.length;i++)
                args[i]=substitute(args[i],known);
            return TypeToken.getParameterized(((ParameterizedType)type).getRawType(),args).getType();
        }
        return type;
    }
}
