// Stand-in for WorkManager: runs the requests of each unique work name one after another on the main
// thread, each after its initial delay, by creating the worker with its input and calling doWork.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests run on the main thread: each request's doWork is called there after its delay, and
 * requests of one name go in turn. WorkManager instead runs a Worker's doWork on a background
 * executor.
 */
public class s51 {
    private static s51 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ArrayDeque<bg0>> queues = new HashMap<String, ArrayDeque<bg0>>();

    private s51(Context context) {
        this.context = context;
    }

    public static synchronized s51 b(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new s51(app);
        return instance;
    }

    void enqueue(String name, List<bg0> requests) {
        ArrayDeque<bg0> queue = queues.get(name);
        if (queue != null) {
            queue.addAll(requests);
            return;
        }
        queues.put(name, new ArrayDeque<bg0>(requests));
        runNext(name);
    }

    private void runNext(final String name) {
        final bg0 request = queues.get(name).poll();
        if (request == null) {
            queues.remove(name);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.spec.e));
                    worker.doWork();
                } catch (ReflectiveOperationException e) {
                    wd0.h("Could not create " + request.workerClass.getName() + ": " + e);
                }
                runNext(name);
            }
        }, request.spec.g);
    }
}
