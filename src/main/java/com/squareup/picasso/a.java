/*
 * Holds the fixed settings of one image load: request, memory and network policies, error
 * fallback, key and tag. The target is held only weakly, so it can be collected while the load is
 * pending. Subclasses supply complete and error. Only the cancelled and willReplay flags change
 * after construction.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a<T>
{
  final Drawable errorDrawable;
  final int errorResId;
  final boolean noFade;
  final String key;
  final int memoryPolicy;
  final int networkPolicy;
  final Picasso picasso;
  final Request request;
  final Object tag;
  final WeakReference<T> target;
  boolean cancelled;
  boolean willReplay;

  a(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade)
  {
    this.picasso = picasso;
    this.request = request;
    WeakReference<T> targetReference;
    if (target == null)
      targetReference = null;
    else
      targetReference = new RequestWeakReference<>(this, target, picasso.referenceQueue);
    this.target = targetReference;
    this.memoryPolicy = memoryPolicy;
    this.networkPolicy = networkPolicy;
    this.noFade = noFade;
    this.errorResId = errorResId;
    this.errorDrawable = errorDrawable;
    this.key = key;
    // A null tag is replaced by the action itself, so getTag never returns null.
    if (tag == null)
      tag = this;
    this.tag = tag;
  }

  abstract void complete(Bitmap bitmap, Picasso.LoadedFrom loadedFrom);

  abstract void error();

  void cancel()
  {
    this.cancelled = true;
  }

  Request getRequest()
  {
    return this.request;
  }

  T getTarget()
  {
    // Null when no target was given or when the target has been collected.
    return this.target == null ? null : this.target.get();
  }

  String getKey()
  {
    return this.key;
  }

  boolean isCancelled()
  {
    return this.cancelled;
  }

  boolean willReplay()
  {
    return this.willReplay;
  }

  int getMemoryPolicy()
  {
    return this.memoryPolicy;
  }

  int getNetworkPolicy()
  {
    return this.networkPolicy;
  }

  Picasso getPicasso()
  {
    return this.picasso;
  }

  Picasso.Priority getPriority()
  {
    // Priority is read from the request rather than stored here.
    return this.request.priority;
  }

  Object getTag()
  {
    return this.tag;
  }

  static class RequestWeakReference<M> extends WeakReference<M>
  {
    final a action;

    public RequestWeakReference(a action, M referent, ReferenceQueue<? super M> q)
    {
      super(referent, q);
      this.action = action;
    }
  }
}
