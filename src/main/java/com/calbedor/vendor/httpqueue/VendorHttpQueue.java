/*
 * Owns one Volley request queue and an ImageLoader that runs on that queue and uses a BitmapCache
 * memory cache. Requests from HttpRequestBuilder are added through appendRequest.
 */
package com.calbedor.vendor.httpqueue;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class VendorHttpQueue {
    
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private File cacheDir;
    
    public VendorHttpQueue(Context context){
        requestQueue = Volley.newRequestQueue(context);
        cacheDir = new File(context.getCacheDir(), "volley");// Volley.newRequestQueue的缓存目录
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }
    
    /**
     * With 0 for both resource ids, Volley's listener sets no placeholder and no error image, so a
     * failed load leaves the view unchanged.
     */
    public void setImage(ImageView imgView,String urlString){
        ImageLoader.ImageListener imgListner = ImageLoader.getImageListener(imgView, 0, 0);
        imageLoader.get(urlString, imgListner);
    }
    
    public void appendRequest(Request<?> request){
        requestQueue.add(request);
    }
    
    public File getCahceDir() {
        return cacheDir;
    }

    /**
     * Only this field changes; the queue built in the constructor keeps its own cache location.
     */
    public void setCahceDir(File mCahceDir) {
        this.cacheDir = mCahceDir;
    }
    

}
