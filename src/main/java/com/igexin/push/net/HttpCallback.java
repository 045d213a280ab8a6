/*
 * Holds one HTTP exchange's request (URL, byte body or stream with length) and its outcome.
 * HttpRequestTask reads the package-private fields directly, and onResponse sets the public
 * success flag.
 */
package com.igexin.push.net;

import com.igexin.base.common.task.TaskEvent;

import java.io.InputStream;

public abstract class HttpCallback extends TaskEvent
{
  byte[] body;
  InputStream inputStream;
  long length;
  public boolean success;
  String url;

  public HttpCallback(String url)
  {
    this.url = url;
  }

  public byte[] getBody()
  {
    return this.body;
  }

  public InputStream getInputStream()
  {
    return this.inputStream;
  }

  public long getLength()
  {
    return this.length;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void onError(Exception exception)
  {
  }

  public void onResponse(byte[] data)
  {
    // Cleared first so a reused callback never keeps an earlier true. The length check guards the
    // read of index 6: a six-byte reply is always a failure.
    this.success = false;
    // the reply counts as a success when bytes 5 and 6 are 'o' and 'k'
    if ((data != null) && (data.length >= 7) && (data[5] == 111) && (data[6] == 107))
      this.success = true;
  }

  public void setBody(byte[] body)
  {
    this.body = body;
  }
}
