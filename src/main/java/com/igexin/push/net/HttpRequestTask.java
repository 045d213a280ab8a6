/*
 * Performs one HTTP exchange described by an HttpCallback on a worker thread. It sends GET when
 * the callback has no body or stream and POST otherwise. Errors and non-200 replies go to onError
 * and are then rethrown out of run. On success the reply bytes go to onResponse before the
 * callback is posted to the TaskDispatcher. The client and request are kept in fields so that
 * abort can cut off an exchange in flight.
 */
package com.igexin.push.net;

import com.igexin.base.common.dispatch.TaskDispatcher;
import com.igexin.base.common.task.BaseTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequestTask extends BaseTask
{
  public HttpClient client;
  public HttpCallback callback;
  public HttpRequestBase request;

  public HttpRequestTask(HttpCallback callback)
  {
    super(0);
    this.callback = callback;
  }

  @Override
  public void abort()
  {
    super.abort();
    if (this.request != null)
      this.request.abort();
    // Nulling the field does not skip shutdown, because run shuts down its own local copy of the
    // client in its finally block.
    this.client = null;
  }

  @Override
  public void cancel()
  {
    this.cancelled = true;
  }

  @Override
  public final int getType()
  {
    return -2147483639;
  }

  @Override
  protected void onStop()
  {
  }

  @Override
  public final void run()
  {
    HttpClient client = null;
    try
    {
      super.run();
      // run the request at background thread priority
      android.os.Process.setThreadPriority(10);
      // With no callback or no URL, run sends nothing and posts nothing.
      if (this.callback != null && this.callback.url != null)
      {
        client = new DefaultHttpClient();
        this.client = client;
        HttpResponse response;
        try
        {
          // GET when there is nothing to send, POST otherwise
          if (this.callback.body == null && this.callback.inputStream == null)
          {
            HttpGet get = new HttpGet(URI.create(this.callback.url));
            this.request = get;
            response = this.client.execute(get);
          }
          else
          {
            HttpPost post = new HttpPost(URI.create(this.callback.url));
            this.request = post;
            // When both are set, the stream is used instead of the body, and callback.length is
            // the entity length sent.
            if (this.callback.inputStream != null)
            {
              InputStream stream = this.callback.inputStream;
              post.setEntity(new InputStreamEntity(stream, this.callback.length));
            }
            else
            {
              ByteArrayInputStream stream = new ByteArrayInputStream(this.callback.body);
              post.setEntity(new InputStreamEntity(stream, this.callback.body.length));
            }
            response = this.client.execute(post);
          }
        }
        catch (Exception e)
        {
          // The callback hears of the failure first, and the rethrow then also ends the task with
          // that exception.
          this.callback.onError(e);
          throw e;
        }
        // For example, a 404 reply calls onError with "Http response code is : 404", skips
        // onResponse and ends the run with that exception.
        if (response.getStatusLine().getStatusCode() != 200)
        {
          Exception e = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
          this.callback.onError(e);
          throw e;
        }
        try
        {
          this.callback.onResponse(EntityUtils.toByteArray(response.getEntity()));
          // Posted and dispatched only after onResponse has set success, so handlers see the final
          // result.
          TaskDispatcher.getInstance().post(this.callback);
          TaskDispatcher.getInstance().dispatch();
        }
        catch (Exception e)
        {
          this.callback.onError(e);
          throw e;
        }
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
    finally
    {
      // Runs in every outcome, including after abort has nulled the field.
      if (client != null)
        client.getConnectionManager().shutdown();
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime and cannot fail. The RuntimeException return type only
    // lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }
}
