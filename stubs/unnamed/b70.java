// Stand-in for WorkManager's ListenableWorker.Result: the outcome of doWork.
package unnamed;

public abstract class b70 {
}
