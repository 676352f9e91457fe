/*
 * Callback that receives either a plain message object or a Channel through two accept overloads.
 */
package unnamed;

public interface ComponentCallback {
	
	public void accept(Object message);
	
	public void accept(Channel channel);
	
}
