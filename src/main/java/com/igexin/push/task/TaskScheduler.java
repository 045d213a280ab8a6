/*
 * Lazily created singleton delayed task that first fires after 60000 ms. Each run does the
 * periodic check, then executes each registered PeriodicJob whose shouldExecute is true and stamps
 * its run time. It then reschedules itself for 360000 ms and reposts itself.
 */
package com.igexin.push.task;

import com.igexin.base.common.dispatch.TaskDispatcher;
import com.igexin.push.core.action.ActionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskScheduler extends DelayedTask
{
  private static TaskScheduler instance;
  private List tasks;

  private TaskScheduler()
  {
    super(60000L);
    this.repeating = true;
    this.tasks = new ArrayList();
  }

  public static TaskScheduler getInstance()
  {
    if (instance == null)
      instance = new TaskScheduler();
    return instance;
  }

  @Override
  public int getType()
  {
    return 0;
  }

  @Override
  protected void execute()
  {
    ActionManager.getInstance().onPeriodicCheck();
    Iterator iterator = this.tasks.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // Both steps are needed to run again: the schedule sets the next delay, and the post hands
        // the task back to the dispatcher.
        reschedule();
        TaskDispatcher.getInstance().post(this);
        return;
      }
      PeriodicJob job = (PeriodicJob) iterator.next();
      if (job.shouldExecute())
      {
        job.execute();
        job.setLastExecuteTime(System.currentTimeMillis());
      }
    }
  }

  private void reschedule()
  {
    schedule(360000L, TimeUnit.MILLISECONDS);
  }

  public boolean addTask(PeriodicJob job)
  {
    // A job equal to one already listed is rejected and returns false.
    if (this.tasks != null)
      if (!this.tasks.contains(job))
        return this.tasks.add(job);
    return false;
  }
}
