// Stand-in for WorkManager's WorkSpec: a request's input data and initial delay in ms.
package unnamed;

public class y51 {
    public vk e = vk.c;
    public long g;
}
