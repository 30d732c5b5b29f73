// Stand-in for WorkManager's OneTimeWorkRequest.Builder: builds a request for a worker class.
package unnamed;

import androidx.work.Worker;

public class rl3 {
    private final Class<? extends Worker> workerClass;
    public final y51 b = new y51();

    public rl3(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    public bg0 p() {
        return new bg0(workerClass, b);
    }
}
