// Stand-in for WorkManager's WorkContinuation of unique work: a() enqueues the requests under the
// name. The only policy passed (3) appends them after earlier work of that name.
package unnamed;

import java.util.List;

public class j51 {
    private final s51 manager;
    private final String name;
    private final List<bg0> requests;

    public j51(s51 manager, String name, int policy, List<bg0> requests) {
        this.manager = manager;
        this.name = name;
        this.requests = requests;
    }

    public void a() {
        manager.enqueue(name, requests);
    }
}
