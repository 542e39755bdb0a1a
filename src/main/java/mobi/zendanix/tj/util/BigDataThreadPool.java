/*
 * Runs background work on one shared, lazily built executor that can grow from two to five threads
 * and keeps up to ten waiting tasks. The static block builds the executor once, when the class is
 * first used, from the size constants, the work queue and the thread factory declared above it.
 * Callers only use execute; the private constructor is never called here.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 大数据线程池
 */
public class BigDataThreadPool {
    /** 核心线程池大小 **/
    private static int CORE_POOL_SIZE = 2;

    /** 线程池最大容量大小 **/
    private static int MAX_POOL_SIZE = 5;

    /** 线程池空闲时间 **/
    private static int KEEP_ALIVE_TIME = 10;

    /** 线程工作队列的容量 **/
    private static int QUEUE_CAPACITY = 10;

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
            // The counter starts at 0 and every new thread takes the next value, so threads are
            // named with suffixes 0, 1, 2 and so on, which tells this pool's threads apart from
            // the other pools' threads in logs.
            return new Thread(runnable, "ThreadPoolBigDataUtils thread:" + threadCounter.getAndIncrement());
        }
    };

    /** 真正用于处理线程的线程池对象 **/
    private static ThreadPoolExecutor executor;
    static {
        // Runs when the class is first used, so this log line marks the moment the pool is built.
        Logger.log("ThreadPoolBigDataUtils static method called");
        // 在static块中创建，类加载后只执行一次
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue,
                threadFactory);
    }

    /**
     * 构造函数私有化，防止外部调用
     */
    private BigDataThreadPool() {
        Logger.log("ThreadPoolBigDataUtils()");
    }

    /**
     * 线程池中取出一个线程执行
     * @param runnable 具体的线程Runable
     */
    public static void execute(Runnable runnable) {
        try {
            // A new task first starts a core thread, then waits in the queue, and only when the
            // queue is full gets an extra thread. With 2 busy core threads and 10 queued tasks,
            // tasks 13 to 15 get threads 3 to 5. Task 16 is rejected, and the exception is printed
            // here, so that task is dropped and never runs. Extra threads end after 10 idle
            // seconds.
            executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
