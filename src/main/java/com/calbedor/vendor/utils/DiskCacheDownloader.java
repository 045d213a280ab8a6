/*
 * Serves image requests for Picasso from a disk cache first and from the network second. load asks
 * loadFromDiskCache for a file under cacheDir named by MD5.toMd5 of the URI string. On a miss,
 * load downloads the whole body into memory, hands the bytes to saveToDiskCache and returns them
 * from memory. Both cache helpers create cacheDir on demand and do nothing when it is null or
 * empty, so an unset cacheDir leaves only the network path.
 */
package com.calbedor.vendor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 自定义Downloader， 先读本地cache文件，没有时再下载图片并写入cache
 */
class DiskCacheDownloader extends UrlConnectionDownloader {

	/**
	 * Directory for cached files; it is read on every load, so changing it redirects later lookups
	 * and writes.
	 */
	public String cacheDir;

	public DiskCacheDownloader(Context context, String cacheDir) {
		super(context);
		this.cacheDir = cacheDir;
		configureKeepAlive();
	}

	private void configureKeepAlive() {
		// SDK 8 以下关闭 http keep-alive
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	private Downloader.Response loadFromDiskCache(Uri uri) {
		Downloader.Response response = null;

		if(!TextUtils.isEmpty(cacheDir)) {

			File dir = new File(cacheDir);
			if (dir != null) {
				dir.mkdirs();
			}

			if (dir.exists()) {
				String md5name = MD5.toMd5(uri.toString());
				File file = new File(dir, md5name);
				if (file.exists()) {
					try {
						FileInputStream stream = new FileInputStream(file);
						// The true flag marks the response as loaded from cache; the open file
						// stream is handed to the caller to read.
						response = new Downloader.Response(stream, true);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return response;
	}

	private void saveToDiskCache(Uri uri, byte[] data) {
		if(!TextUtils.isEmpty(cacheDir)) {

			File dir = new File(cacheDir);
			if (dir != null) {
				dir.mkdirs();
			}

			if (dir.exists()) {
				String md5name = MD5.toMd5(uri.toString());

				// Writing to a .tmp name and renaming afterwards means a reader never opens a
				// half-written file under the final name.
				String md5temp = md5name +".tmp";
				File temp = new File(dir, md5temp);
				// An existing temp file for this URI is taken as a write already in progress, and
				// this write is skipped.
				if (!temp.exists()) {
					boolean success = false;
					FileOutputStream stream = null;
					try {
						stream = new FileOutputStream(temp);
						stream.write(data);
						stream.flush();
						if(stream != null)
							stream.close();
						temp.renameTo(new File(dir, md5name));

						success = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						if(stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// On any failure the partial temp file is removed, so the existence check
						// above does not block a later save for the same URI.
						if(!success && temp.exists()){
							temp.delete();
						}
					}
				}
			}
		}
	}

	@Override
	public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
		Downloader.Response response = loadFromDiskCache(uri);
		if (response == null) {
			HttpURLConnection conn = openConnection(uri);
			// Only codes below 300 are read; for anything else the connection is closed and null
			// is returned.
			if(conn.getResponseCode() < 300) {
				InputStream stream = conn.getInputStream();
				ByteArrayOutputStream bops = new ByteArrayOutputStream();
				byte[] bytes = new byte[8192];
				try {
					for (int n; -1 != (n = stream.read(bytes));)
					{
						bops.write(bytes, 0, n);
					}
				} finally {
					stream.close();
					conn.disconnect();
				}
				byte[] data = bops.toByteArray();
				bops.close();

				saveToDiskCache(uri, data);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
				// The false flag marks this result as a network load, even though the bytes were
				// just written to disk.
				response = new Downloader.Response(byteArrayInputStream, false);
			}else {
				conn.disconnect();
			}
		}
		return response;
	}

}
