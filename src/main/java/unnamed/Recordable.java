/*
 * Contract for any object that exposes a RecorderCore through getRecorder.
 */
package unnamed;

public interface Recordable {
  RecorderCore getRecorder();
}
