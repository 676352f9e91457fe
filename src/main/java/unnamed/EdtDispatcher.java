/*
 * Runs tasks on the Swing event thread, or on a thread parked in a Handoff. Direct calls raise
 * busyCount and post a DispatcherTask that lowers it again; while the count is positive, any
 * pending handoff is released. Queued calls add a QueuedTask, post run to drain the queue, and
 * offer this dispatcher to the pending handoff so that its thread may drain the queue instead.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

public final class EdtDispatcher implements Runnable {
   private static EdtDispatcher instance = new EdtDispatcher();
   
   public static EdtDispatcher getInstance() {
	   return instance;
   }
   
   /**
    * Counts direct tasks posted but not yet started; pending holds at most one handoff still
    * waiting for work.
    */
   private int busyCount = 0;
   private Handoff pending;
   private LinkedList queue = new LinkedList();
   
   public final void adjustBusy(int value) {
	   Handoff released = null;
	   synchronized(this) {
		   this.busyCount += value;
		   if(this.busyCount > 0) {
			   released = this.pending;
			   this.pending = null;
		   }
	   }
	   
	   if(released != null) {
		   released.release();
	   }
   }
   
   public final void handOff(Handoff handoff) {
	   Handoff released = null;
	   
	   synchronized(this) {
		   // With direct work in flight the handoff is released at once; otherwise it waits as
		   // pending, and notifyAll wakes executors parked in the loop below.
		   if(this.busyCount > 0) {
			   released = handoff;
	       } else {
	    	   this.pending = handoff;
	    	   this.notifyAll();
	       }
	   }
	   
	   if(released != null) {
		   released.release();
	   }
   }
   
   /**
    * Runs a task on the event thread. When not direct, the task is queued and a
    * thread blocked in a pending handoff may run it instead.
    */
   public final void execute(Runnable task, boolean direct, boolean waitForCompletion) {
	   if(direct) {
		   this.adjustBusy(1);
		   
		   try {
		       if(waitForCompletion) {
		    	   SwingUtilities.invokeAndWait(new DispatcherTask(this, task));
		       } else {
		    	   SwingUtilities.invokeLater(new DispatcherTask(this, task));
		       }
		   } catch(InterruptedException e) {
			   Thread.currentThread().interrupt();
			   throw new IllegalStateException(e);
		   } catch(InvocationTargetException e) {
		       throw new RuntimeException(e.getCause());
		   }
	   } else {
		   // The dispatcher itself is the QueuedTask lock, so its notifyAll wakes the wait below
		   // when the task is taken or finished.
		   QueuedTask queued = new QueuedTask(task, this);
		   synchronized(this.queue) {
			   this.queue.add(queued);
	       }
		   
		   SwingUtilities.invokeLater(this);
		   
		   while(true) {
			   Handoff handoff;
			   synchronized(this) {
		    	  if(queued.isFinished()) {
		    		  return;
		    	  }
			   
			      handoff = this.pending;
			   }
			   
			   // Offering the dispatcher makes the handoff's thread drain the queue; a null or
			   // already released handoff sends this thread back to waiting.
			   if(handoff == null || !handoff.offer(this)) {
				   synchronized(this) {
					   if(this.pending == handoff) this.pending = null;
					   // Without waitForCompletion, it is enough that some thread has taken the
					   // task.
					   if(waitForCompletion) {
						   if(queued.isFinished()) {
							   return;
						   }
					   } else if(queued.isTaken()) {
						   return;
					   }
					   
					   synchronized(this) {
						   if(this.pending == handoff) {
							   try {
							       this.wait();
							   } catch(InterruptedException e) {
							       e.printStackTrace();
							   }
						   }
				       }
					}
			   } else if(waitForCompletion) {
				   queued.awaitFinish();
			   } else {
				   return;
			   }
	       }
	   }
   }
   
   public final void run() {
	   while(true) {
		   QueuedTask task;
		   synchronized(this.queue) {
			if(!this.queue.isEmpty()) {
				task = (QueuedTask)this.queue.removeFirst();
			} else {
				return;
			}
		   }
		   
		   try {
			   task.run();
		   } catch(Exception e) {
			   e.printStackTrace();
		   }
	   }
   }
}
