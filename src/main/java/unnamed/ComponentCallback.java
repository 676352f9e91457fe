package unnamed;

/**
 * Callback with two overloads: a plain result object or a Channel.
 */
public interface ComponentCallback {
	
	public void accept(Object retObj);
	
	public void accept(Channel locals);
	
}
