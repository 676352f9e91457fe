/*
 * Wraps a task for the event thread, lowering the dispatcher's busy count just before running it.
 */
package unnamed;

final class DispatcherTask implements Runnable {
   private EdtDispatcher dispatcher;
   private Runnable task;
   
   public DispatcherTask(EdtDispatcher dispatcher, Runnable task) {
	   this.dispatcher = dispatcher;
	   this.task = task;
   }
   
   public final void run() {
	   this.dispatcher.adjustBusy(-1);
       this.task.run();
   }
}
