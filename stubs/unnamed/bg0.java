// Stand-in for WorkManager's OneTimeWorkRequest: a worker class with its work spec.
package unnamed;

import androidx.work.Worker;

public class bg0 {
    final Class<? extends Worker> workerClass;
    final y51 spec;

    bg0(Class<? extends Worker> workerClass, y51 spec) {
        this.workerClass = workerClass;
        this.spec = spec;
    }
}
