/*
 * Runs tasks one at a time, in the order they were submitted, on a single thread that the static
 * block builds once when the class is first used. Up to 50 more tasks can wait in a fair array
 * queue. Callers only use execute.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 常用线程池
 */
public class GeneralThreadPool {
    /** 核心线程池大小 **/
    private static int CORE_POOL_SIZE = 1;

    /** 线程池最大容量大小 **/
    private static int MAX_POOL_SIZE = 1;

    /** 线程池空闲时间 **/
    private static int KEEP_ALIVE_TIME = 0;

    /** 线程工作队列的容量 **/
    private static int QUEUE_CAPACITY = 50;

    /**
     * 线程池的任务队列，先进先出
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY, true);

    /**
     * 构造一个线程分产生的factory
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        // AtomicInteger 确定是原子性操作
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Thread names carry an increasing counter. Since the pool has only one thread, a new
            // name appears only if that thread ends and gets replaced.
            return new Thread(runnable, "myThreadPool thread:" + threadCounter.getAndIncrement());
        }
    };

    /** 真正用于处理线程的线程池对象 **/
    private static ThreadPoolExecutor executor;
    static {
        // The executor is built here once, when the class is first used.
        Logger.log("ThreadPoolUtils static method called");
        // 在static块中创建，类加载后只执行一次
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue,
                threadFactory);
    }

    /**
     * 构造函数私有化，防止外部调用
     */
    private GeneralThreadPool() {
        Logger.log("ThreadPoolUtils()");
    }

    /**
     * 线程池中取出一个线程执行
     * @param runnable 具体的线程Runable
     */
    public static void execute(Runnable runnable) {
        try {
            // Core and maximum are both 1, so the queue is the only buffer. With one task running
            // and 50 waiting, the next task is rejected. The exception is printed and that task is
            // dropped. A keep-alive of 0 does not end the single core thread, because core threads
            // are not timed out by default.
            executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
