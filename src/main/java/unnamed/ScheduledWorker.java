package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker extends TaskScheduler.Worker {

  public final ScheduledExecutorService executor;
  
  public volatile boolean disposed;

  public ScheduledWorker(ThreadFactory threadFactory) {
    executor = ExecutorFactory.create(threadFactory);
  }

  /**
   * Unlike schedule, this ignores disposed. A rejected submit is reported to TaskHooks, and a
   * no-op handle is returned.
   */
  public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    Runnable decoratedRun = TaskHooks.onSchedule(run);
    DirectTask task = new DirectTask(decoratedRun);
    try {
      // A delay of zero or below submits the task at once instead of scheduling it.
      Future<?> future = delay <= 0 ? executor.submit(task) : executor.schedule(task, delay, unit);
      task.setFuture(future);
    } catch (RejectedExecutionException ex) {
      TaskHooks.onError(ex);
      return NoOpDisposable.INSTANCE;
    }
    return task;
  }

  @Override
  public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
    if (disposed) {
      return NoOpDisposable.INSTANCE;
    }
    return scheduleActual(run, delay, unit, null);
  }

  public ScheduledTask scheduleActual(final Runnable run, long delay, TimeUnit unit, TaskContainer parent) {
    Runnable decoratedRun = TaskHooks.onSchedule(run);
    ScheduledTask sr = new ScheduledTask(decoratedRun, parent);
    if (parent != null) {
      // If the container refuses the task, the task is returned without ever being submitted.
      if (!parent.add(sr)) {
        return sr;
      }
    }
    try {
      Future<?> future = delay <= 0 ? executor.submit((Callable<Object>) sr)
          : executor.schedule((Callable<Object>) sr, delay, unit);
      sr.setFuture(future);
    } catch (RejectedExecutionException ex) {
      if (parent != null) {
        // A rejected task is removed, so the container never holds a task that will not run.
        parent.delete(sr);
      }
      TaskHooks.onError(ex);
    }
    return sr;
  }

  @Override
  public void dispose() {
    if (!disposed) {
      disposed = true;
      // shutdownNow interrupts running tasks, whereas shutdown below lets tasks already submitted
      // finish.
      executor.shutdownNow();
    }
  }
  

  public void shutdown() {
    if (!disposed) {
      disposed = true;
      executor.shutdown();
    }
  }
}
