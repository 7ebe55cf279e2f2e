// Stand-in for FastLib, written from this project's callers.
package com.fastlib.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A row of a {@link com.fastlib.adapter.BaseRecyAdapter}, with shortcuts to its views.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder{

    public CommonViewHolder(View itemView){
        super(itemView);
    }

    public View getView(int id){
        return itemView.findViewById(id);
    }

    public void setText(int id,String text){
        ((TextView)getView(id)).setText(text);
    }

    public void setImage(int id,int drawable){
        ((ImageView)getView(id)).setImageResource(drawable);
    }

    /**
     * Loads the image off the main thread and shows it, unless the row was bound to another one
     * meanwhile.
     */
    public void setImage(int id,final String url){
        final ImageView image=(ImageView)getView(id);
        image.setTag(url);
        image.setImageDrawable(null);
        new Thread(new Runnable(){
            @Override
            public void run(){
                final Bitmap bitmap;
                try(InputStream in=new URL(url).openStream()){
                    bitmap=BitmapFactory.decodeStream(in);
                }catch(IOException e){
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run(){
                        if(url.equals(image.getTag()))
                            image.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * A click anywhere on the row.
     */
    public void setOnClickListener(View.OnClickListener listener){
        itemView.setOnClickListener(listener);
    }
}
