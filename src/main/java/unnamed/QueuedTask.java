/*
 * Wraps a task so that it runs at most once, by whichever thread takes it first, and signals on
 * the shared lock when it is taken and when it has finished.
 */
package unnamed;

final class QueuedTask implements Runnable {
   private Runnable task;
   private Object lock;
   private boolean finished;
   
   public QueuedTask(Runnable task, Object lock) {
	   this.task = task;
	   this.lock = lock;
   }
   
   public final void run() {
	   Runnable current;
	   // Taking the task under the lock means a second run finds null and does nothing.
	   synchronized(this.lock) {
		   current = this.task;
		   this.task = null;
		   this.lock.notifyAll();
	   }
	   
	   if(current != null) {
		   try {
			   current.run();
		   } finally {
			   // The finally block marks the task finished even when it throws.
			   synchronized(this.lock) {
				   this.finished = true;
				   this.lock.notifyAll();
			   }
		   }
	   }
   }
   
   public final boolean isFinished() {
	   synchronized(this.lock) {
		  return this.finished;
	   }
   }
   
   public final boolean isTaken() {
	   synchronized(this.lock) {
		  return this.task == null;
	   }
   }
   
   public final void awaitFinish() {
	   synchronized(this.lock) {
		   while(!this.finished) {
			   try {
			       this.lock.wait();
			   } catch(InterruptedException e) {
			       return;
			   }
		   }
	   }
   }
   
   public final String toString() {
	  return this.task != null?this.task.toString():"Empty";
   } 
}
