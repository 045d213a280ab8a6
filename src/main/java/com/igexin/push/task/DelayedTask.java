package com.igexin.push.task;

import com.igexin.base.common.task.BaseTask;

import java.util.concurrent.TimeUnit;

public abstract class DelayedTask extends BaseTask
{
  long triggerTime;

  public DelayedTask(long delay)
  {
    this(0L, delay);
  }

  /**
   * Example: baseTime = now − 1000 and delay 5000 give a trigger in 4000 ms. A moment already
   * passed gives a negative delay.
   */
  public DelayedTask(long baseTime, long delay)
  {
    super(5);
    // with a base time given, the delay counts from that time instead of from now
    if (baseTime > 0L)
      delay += baseTime - System.currentTimeMillis();
    this.triggerTime = delay;
    schedule(this.triggerTime, TimeUnit.MILLISECONDS);
  }

  protected abstract void execute();

  @Override
  public final void run()
  {
    // The base bookkeeping runs before the subclass work.
    super.run();
    execute();
  }

  @Override
  protected void onStop()
  {
  }
}
