// Stand-in for WorkManager's ListenableWorker.Result.Success (its output data is not read here).
package unnamed;

public class a70 extends b70 {
    public a70(vk outputData) {
    }
}
