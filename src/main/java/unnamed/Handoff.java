/*
 * Lets a parked thread accept tasks until it is released.
 */
package unnamed;

public interface Handoff {
	boolean offer(Runnable task);
	void release();
}
