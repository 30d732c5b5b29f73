/*
 * Keeps the start id it is given and builds a ConstraintsTracker from the context and the
 * dispatcher's task executor, passing null as the tracker's third argument.
 */
package unnamed;

import android.content.Context;

public final class ConstraintsCommandHandler {

  public static final String TAG = LogTags.tagFor("ConstraintsCmdHandler");
  public final int startId;
  public final ConstraintsTracker constraintsTracker;

  public ConstraintsCommandHandler(

      Context context,

      int startId,

      CommandDispatcher dispatcher

  ) {

    this.startId = startId;

    WorkTaskExecutor taskExecutor = dispatcher.taskExecutor;

    this.constraintsTracker = new ConstraintsTracker(context, taskExecutor, null);
  }
}
