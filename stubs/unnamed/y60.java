// Stand-in for WorkManager's ListenableWorker.Result.Failure.
package unnamed;

public class y60 extends b70 {
}
