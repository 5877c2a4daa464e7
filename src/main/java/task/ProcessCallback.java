package task;

/**
 * Work for BaseActivity.runAsync: process runs off the main thread, onComplete on it afterwards.
 */
public interface ProcessCallback {
    void process(boolean isAsynctask);

    void onComplete();
}
