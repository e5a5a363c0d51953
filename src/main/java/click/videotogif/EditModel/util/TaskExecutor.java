package click.videotogif.EditModel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多任务处理类
 */
final public class TaskExecutor {

    // 任务运行器
    public static final Executor DEFAULT_EXECUTOR =
            Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    /**
     * Every scheduling path reads this field. A delay above zero needs a ScheduledExecutorService
     * here, or schedule throws.
     */
    private static Executor executor = DEFAULT_EXECUTOR;

    /**
     * Holds only tasks that have a tag or key. All access happens under the TaskExecutor class
     * lock, through execute or onFinished.
     */
    private static final List<Task> runningTasks = new ArrayList<>();
    private static final ThreadLocal<String> currentTag = new ThreadLocal<>();

    private TaskExecutor() {
    }

    // 延迟加入运行器栈
    private static Future<?> schedule(Runnable command, long delay) {
        Future<?> future;

        // A zero delay submits at once. The result is null when the executor is neither scheduled
        // nor an ExecutorService, so callers then get no Future.
        if (delay > 0) {
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            future = ((ScheduledExecutorService) executor).schedule(command, delay, TimeUnit.MILLISECONDS);
        } else {
            if (executor instanceof ExecutorService) {
                future = ((ExecutorService) executor).submit(command);
            } else {
                executor.execute(command);
                future = null;
            }
        }

        return future;
    }

    /**
     * Executes the given task as soon as possible (depending on the executor set).
     *
     * @param task The task to be executed
     */
    public static synchronized void execute(Task task) {
        Future<?> future = null;
        // Read before scheduling: a task scheduled below may start at once, and it must still be
        // registered so that its key stays busy until it finishes.
        boolean ranBefore = task.ran.get();
        // At most one task per key is queued at a time. A later task with a busy key is kept
        // unqueued and started from the running task's onFinished.
        if (task.key == null || !isRunning(task.key)) {
            task.queued = true;
            future = schedule(task, task.delayMillis);
        }

        if (task.tag != null || task.key != null) {
            // A task that already ran before this call is not registered, so the list never keeps
            // finished tasks.
            if (!ranBefore) {
                task.future = future;
                runningTasks.add(task);
            }
        }
    }

    private static boolean isRunning(String key) {
        for (Task task : runningTasks) {
            if (task.queued && key.equals(task.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first task with this key in list order, which is the oldest waiting one once the
     * finished task is gone.
     */
    private static Task removeTask(String key) {
        int count = runningTasks.size();
        for (int i = 0; i < count; i++) {
            Task task = runningTasks.get(i);
            if (key.equals(task.key)) {
                return runningTasks.remove(i);
            }
        }

        return null;
    }

    /**
     * Represents a task.
     */
    public static abstract class Task implements Runnable {

        private boolean queued;
        private Future<?> future;
        private AtomicBoolean ran = new AtomicBoolean();
        private String tag;
        private long delayMillis;
        private long deadline;
        private String key;

        public Task(final String tag, final long delayMillis, String key) {
            // An empty tag or key counts as null. A task with neither is never tracked.
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            // Non-positive delays stay zero. The deadline fixes when the delay ends on the wall
            // clock; for example, created at 1000 with 300 gives 1300.
            if (delayMillis > 0) {
                this.delayMillis = delayMillis;
                this.deadline = System.currentTimeMillis() + delayMillis;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        private void onFinished() {
            if (this.tag != null || this.key != null) {
                currentTag.set(null);
                synchronized (TaskExecutor.class) {
                    runningTasks.remove(this);
                    if (key != null) {
                        Task task = removeTask(key);
                        if (task != null) {
                            // The waiting task keeps only the part of its delay left before its
                            // own deadline. For example, a deadline of 1300 at now 1400 gives 0.
                            if (task.delayMillis != 0) {
                                long now = System.currentTimeMillis();
                                task.delayMillis = Math.max(0, task.deadline - now);
                            }
                            execute(task);
                        }
                    }
                }
            }
        }

        /**
         * Performs the actual background work.
         */
        public abstract void doWork();

        @Override
        public void run() {
            // getAndSet lets the body run at most once. The finally block releases the key even if
            // doWork throws.
            if (!ran.getAndSet(true)) {
                try {
                    currentTag.set(key);
                    doWork();
                } finally {
                    onFinished();
                }
            }
        }
    }

}
