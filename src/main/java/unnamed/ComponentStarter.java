/*
 * Starting runs the startup task, listener, hook and action held by one ServiceComponents, calling
 * each one's run method in that fixed order.
 */
package unnamed;

public final class ComponentStarter implements Startable {
  public final ServiceComponents components;

  public ComponentStarter(ServiceComponents components) {
    this.components = components;
  }

  @Override // Startable
  public final void start() {
    ServiceComponents components = this.components;
    ((StartupTask)components.startupTask).run();
    ((StartupListener)components.startupListener).run();
    ((StartupHook)components.startupHook).run();
    ((StartupAction)components.startupAction).run();
  }
}
