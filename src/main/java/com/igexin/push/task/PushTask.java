/*
 * Wraps a push task bean and its id in a delayed task. When the delay expires, execute hands both
 * to ActionManager.handlePushTask.
 */
package com.igexin.push.task;

import com.igexin.push.core.action.ActionManager;
import com.igexin.push.core.bean.PushTaskBean;

public class PushTask extends DelayedTask
{
  private String taskId;
  private PushTaskBean task;

  public PushTask(PushTaskBean task, String taskId, long delay)
  {
    super(delay);
    // Not repeating, so the task runs once.
    this.repeating = false;
    this.task = task;
    this.taskId = taskId;
  }

  @Override
  public int getType()
  {
    return 0;
  }

  @Override
  public void restart()
  {
    super.restart();
  }

  @Override
  protected void execute()
  {
    ActionManager.getInstance().handlePushTask(this.task, this.taskId);
  }
}
