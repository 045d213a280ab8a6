package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * One load request for a single target. The target is held weakly, so a pending request does not
 * keep it alive.
 */
abstract class a<T>
{
  final Drawable e;
  final int dk;
  final boolean cf;
  final String key;
  final int di;
  final int dj;
  final Picasso c;
  final Request a;
  final Object o_3;
  final WeakReference<T> h;
  boolean ch;
  boolean cg;

  a(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade)
  {
    this.c = picasso;
    this.a = request;
    WeakReference<T> targetReference;
    if (target == null)
      targetReference = null;
    else
      targetReference = new a_2<>(this, target, picasso.referenceQueue);
    this.h = targetReference;
    this.di = memoryPolicy;
    this.dj = networkPolicy;
    this.cf = noFade;
    this.dk = errorResId;
    this.e = errorDrawable;
    this.key = key;
    if (tag == null)
      tag = this;
    this.o_3 = tag;
  }

  abstract void a(Bitmap bitmap, Picasso.LoadedFrom loadedFrom);

  abstract void error();

  void cancel()
  {
    // This only sets the flag and does not stop work already started.
    this.ch = true;
  }

  Request a()
  {
    return this.a;
  }

  T getTarget()
  {
    // Null when no target was given or the target has been collected.
    return this.h == null ? null : this.h.get();
  }

  String getKey()
  {
    return this.key;
  }

  boolean isCancelled()
  {
    return this.ch;
  }

  boolean X()
  {
    return this.cg;
  }

  int D()
  {
    return this.di;
  }

  int G()
  {
    return this.dj;
  }

  Picasso b()
  {
    return this.c;
  }

  Picasso.Priority a_3()
  {
    return this.a.priority;
  }

  Object getTag()
  {
    return this.o_3;
  }

  static class a_2<M> extends WeakReference<M>
  {
    final a a;

    public a_2(a action, M referent, ReferenceQueue<? super M> q)
    {
      super(referent, q);
      this.a = action;
    }
  }
}
