// Stand-in for ExoPlayer's ListenerSet.IterationFinishedEvent: d tells a listener the events of
// one flush.
package unnamed;

public interface f70 {
    void d(ih0 listener, hh0 events);
}
