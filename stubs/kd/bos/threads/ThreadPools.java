// Stand-in for the host platform's API: creates thread pools.
package kd.bos.threads;

public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name) {
        return new ThreadPool(name);
    }
}
