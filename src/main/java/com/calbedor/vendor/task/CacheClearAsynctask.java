/*
 * Empties a disk cache directory off the main thread and tells a listener when it starts and ends.
 * The framework runs onPreExecute, which calls cacheClearBeagin, then doInBackground, which clears
 * the directory through a Volley DiskBasedCache, then onPostExecute, which calls cacheClearEnd.
 * The listener is called without a null check, so it must be non-null.
 */
package com.calbedor.vendor.task;

import android.os.AsyncTask;

import com.android.volley.toolbox.DiskBasedCache;
import com.calbedor.vendor.application.VendorAppContext;

import java.io.File;

/**
 * 缓存清除异步实现类
 */
public class CacheClearAsynctask extends AsyncTask<Void, Void, Void> {

    private CacheClearListener listener;

    private File cacheFile;

    public CacheClearAsynctask(CacheClearListener cacheClearLlistener, File cahceFile) {
        this.listener = cacheClearLlistener;
        this.cacheFile = cahceFile;
    }

    /**
     * 清除网络请求队列的缓存目录
     */
    public CacheClearAsynctask(CacheClearListener cacheClearLlistener) {
        // Targets the directory held by VendorAppContext.
        this(cacheClearLlistener, VendorAppContext.getInstance().getCacheFile());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.cacheClearBeagin();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // A fresh DiskBasedCache over the directory lets clear delete the files it holds without
        // needing the request queue's own cache instance.
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheFile);
        diskBasedCache.clear();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.cacheClearEnd();
    }

    public interface CacheClearListener {
        public void cacheClearBeagin();

        public void cacheClearEnd();
    }

}
