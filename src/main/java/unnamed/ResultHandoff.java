/*
 * Parks the calling thread in runUntilReleased, where it runs tasks that other threads offer,
 * until release or onResult ends the wait and the result is returned. The constructor registers
 * the handoff with the EdtDispatcher, which may release it at once. One task slot, pendingTask, is
 * shared: offer fills it and blocks until runUntilReleased has run the task and cleared the slot.
 */
package unnamed;

public final class ResultHandoff implements Handoff, Callback {
   private Object result;
   private boolean released;
   private Runnable pendingTask;
   
   public ResultHandoff() {
	   EdtDispatcher.getInstance().handOff(this);
   }
   
   public final Object runUntilReleased() {
	   while(true) {
		   boolean done = false;
		   Runnable task;
		   synchronized(this) {
			   if(!this.released && this.pendingTask == null) {
				   try {
				       this.wait();
				   } catch(InterruptedException e) {
					   e.printStackTrace();
				   }
				   
				   continue;
			   }
			   
		       // A release that arrives while a task is pending still runs that task before
		       // returning.
		       if(this.released) {
			   done = true;
		       }  
		   
		       task = this.pendingTask;
		   }
		   
		   if(task != null) {
			   try {
			       task.run();
			   } catch(Exception e) {
				   // task failures are ignored
			   }
			   
			   synchronized(this) {
				   this.pendingTask = null;
				   this.notifyAll();
			   }
		   }
	   
	       if(done) {
	           // A release without onResult returns null.
	           return this.result;
	       }
	   }
   }
   
   public final void onResult(Object value) {
	   synchronized(this) {
		   this.released = true;
		   this.result = value;
		   this.notifyAll();
	   }
   }
   
   public final void release() {
	   synchronized(this) {
		   if(!this.released) {
			   this.released = true;
		       this.notifyAll();
		   }
	   }
   }
   
   public final boolean offer(Runnable task) {
	   synchronized(this) {
		  // Once released, offer returns false and the caller keeps the task.
		  while(!this.released) {
			  if(this.pendingTask == null) {
				  this.pendingTask = task;
				  this.notifyAll();
				  
				  while(this.pendingTask == task) {
					  try {
			              this.wait();
					  } catch(InterruptedException e) {
						  e.printStackTrace();
					  }
				  }
				  
				  return true;
			  }
			  
			  try {
			      this.wait();
			  } catch(InterruptedException e) {
				  e.printStackTrace();
			  }
		  }
		  
	      return false;
	   }
   }
}
