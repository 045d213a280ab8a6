/*
 * Downloads a URL into the file at savePath by appending to it, as a Runnable run on its own
 * thread. In progress mode (downloader.showProgress()), the caller must first set fileStart and
 * fileEnd through the setters. Each request then asks for the bytes from fileStart to fileEnd, and
 * fileStart grows as data is written, so getDownloadedBytes reports progress. After each chunk the
 * task calls downloader.writeTempFile(). The volatile stop flag ends the loop; it is set on
 * completion, on a failed request or status, or by stop() from another thread.
 */
package com.alipay.android.app.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileDownloadTask implements Runnable
{
	private String downloadUrl;
	private String savePath;
	/**
	 * Volatile so that a stop() call made from another thread is seen by the running loop.
	 */
	private volatile boolean stop;
	private long fileStart;
	private long fileEnd;
	private FileDownloader downloader;

	public FileDownloadTask(String url, String fileName, FileDownloader downloader)
	{
		this.stop = false;

		downloadUrl = url;
		savePath = fileName;
		this.downloader = downloader;
	}

	@Override
	public void run()
	{
		// In progress mode, a missing total or a range that is already complete leaves nothing to
		// fetch, so stop is set and isStop() reports the task as finished.
		if ((downloader.showProgress()) && ((fileEnd <= 0L) || (fileStart >= fileEnd)))
		{
			stop = true;
			return;
		}
		TempFileWriter fileAccess = new TempFileWriter();
		// Each pass sends a fresh request; a pass that ends without setting stop, such as a read
		// timeout in progress mode, retries from the current fileStart.
		while(!stop)
		{
			InputStream inputStream = null;
			DefaultHttpClient defaultClient = null;
			int responseCode = 0;
			try
			{
				HttpGet httpGet = new HttpGet(downloadUrl);
				defaultClient = new DefaultHttpClient();
				if (downloader.showProgress()){
					// Example: with fileStart 1000 and fileEnd 4999 this sends the header
					// "bytes=1000-4999".
					String bts = "bytes="+fileStart+"-"+fileEnd;
					
					httpGet.addHeader("Range",bts);
				}
				HttpResponse httpResponse = NBSInstrumentation.execute(defaultClient, httpGet);
				responseCode = httpResponse.getStatusLine().getStatusCode();
				 switch (responseCode)
                 {
                     // Falls through to the shared read path unless progress mode is on and
                     // fileStart is past zero; the break at the end is inside that if.
                     case 200:
                         if (downloader.showProgress() && fileStart > 0)
                         {
                             // The range was ignored, so the bytes already written are skipped.
                             inputStream = httpResponse.getEntity().getContent();
                             if (!skipBytes(inputStream, fileStart))
                             {
                                 stop = true;
                             }
                             break;
                         }
                     case 201:
                     case 202:
                     case 203:
                     case 204:
                     case 205:
                     case 206:
                     case 207:
                         inputStream = httpResponse.getEntity().getContent();
                         break;
                     // Any status outside 200–207 ends the download without reading a body.
                     default:
                         stop = true;
                         break;
                 }
			}
            catch (SocketTimeoutException e)
            {
            	 stop = true;
                 e.printStackTrace();
            }
			catch (IOException e)
            {
                 stop = true;
                 e.printStackTrace();
            }
            catch (Exception e)
            {
                stop = true;
            }

            // Failures at the request stage are cleaned up and ended here, because the finally
            // below only covers the read stage.
            if (stop)
            {
                if (inputStream != null)
                {
                    try{
                    inputStream.close();
                    }catch(Exception e){}
                }
                if (defaultClient != null)
                {
                    defaultClient.getConnectionManager().shutdown();
                }
                break;
            }
            try
            {
                try
                {
                	if(inputStream == null){
                         continue;
                	}
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1)
                    {
                        // Adding the written count to fileStart makes a retry's Range start right
                        // after the bytes already saved.
                        fileStart += fileAccess.write(buffer, 0, bytesRead);
                        downloader.writeTempFile();
                        boolean jumpout = true;
                        // In progress mode, reaching fileEnd ends reading; a stop set from outside
                        // also ends it after the current chunk.
                        if (downloader.showProgress())
                        {
                        	 if(fileStart < fileEnd){
                     	    	jumpout = true;
                     	     }else{
                     	    	jumpout = false;
                     	     }
                        }
                        if (stop || (!jumpout))
                        {
                        	jumpout = false;
                        }else{
                        	jumpout = true;
                        }
                        if(bytesRead > -1 && jumpout){
                        
                        }else{
                        	stop = true;
                        	break;
                       	}
                    }
                    // The stream reaching its end also counts as completion.
                    stop = true;
                }catch (SocketTimeoutException e)
                {
                    // in progress mode, a timeout after a response was received retries from the current position
                    if (responseCode == 0 || !downloader.showProgress())
                    {
                        stop = true;
                    }
                }
                catch (IOException e)
                {
                    stop = true;
                }
                catch (Exception e)
                {
                    stop = true;
                }
			}
			finally
			{
				if (inputStream != null)
                {
					try{
                    inputStream.close();
					}catch(Exception e){}
                }
				if (defaultClient != null)
				{
					defaultClient.getConnectionManager().shutdown();
				}
			}
		}
		// The output is closed once, after every pass has appended to the same file.
		fileAccess.close();
	}

	public final long getDownloadedBytes()
	{
		return this.fileStart;
	}

	public final void setDownloadedBytes(long start)
	{
		this.fileStart = start;
	}

	public final long getTotalBytes()
	{
		return this.fileEnd;
	}

	public final void setTotalBytes(long end)
	{
		this.fileEnd = end;
	}

	public final boolean isStop()
	{
		return this.stop;
	}

	public final void stop()
	{
		this.stop = true;
	}

	/**
	 * Reads and discards count bytes in chunks of at most 1024; for example, count 2500 reads
	 * 1024, 1024 and then 452. It returns false if the stream ends first.
	 */
	private static boolean skipBytes(InputStream in, long count) throws IOException
	{
		byte[] buffer = new byte[1024];
		while (count > 0)
		{
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
			if (n == -1)
			{
				return false;
			}
			count -= n;
		}
		return true;
	}

	final class TempFileWriter
	{
		private FileOutputStream outputStream;

		public TempFileWriter()
		{
			try
			{
				// Append mode keeps the bytes already saved, which matches resuming from
				// fileStart. If opening fails, outputStream stays null and the first write throws,
				// which run's generic catch turns into stop.
				outputStream = new FileOutputStream(savePath, true);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		public synchronized int write(byte[] buffer, int start, int len) throws IOException
		{
			outputStream.write(buffer, start, len);
			// Returns len so that the caller can add it to fileStart.
			return len;
		}

		public void close()
		{
			try{
			outputStream.close();
			}catch(Exception e){}
		}
	}
}
