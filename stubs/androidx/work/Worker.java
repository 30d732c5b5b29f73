// Stand-in for WorkManager's androidx.work.Worker: a unit of work that unnamed.s51 creates and runs.
package androidx.work;

import android.content.Context;

import unnamed.b70;
import unnamed.vk;

public abstract class Worker {
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.params = params;
    }

    public final vk getInputData() {
        return params.getInputData();
    }

    public abstract b70 doWork();
}
