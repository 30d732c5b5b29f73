// Stand-in for WorkManager's androidx.work.WorkerParameters: carries the input data to a Worker.
package androidx.work;

import unnamed.vk;

public final class WorkerParameters {
    private final vk inputData;

    public WorkerParameters(vk inputData) {
        this.inputData = inputData;
    }

    public vk getInputData() {
        return inputData;
    }
}
