/*
 * Keeps id-to-name and name-to-id maps in step; put returns this for chaining, and a repeated id
 * replaces its name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class IdNameMap {
	private Map namesById = new HashMap(), idsByName = new HashMap();

	public final IdNameMap put(int id, String name) {
		namesById.put(id, name);
		idsByName.put(name, id);
		return this;
	}

	public final String getName(int id) {
		return (String) namesById.get(id);
	}
}
