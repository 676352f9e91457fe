package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/** A simple bridge for storing and accessing the
 * system {@link java.util.Properties} object. */
public final class SystemProperties extends ConfigStore {

    /** The underlying config file */
    private ConfigFile config;

    /** Creates a new system properties object from the config at
     * the inputted location and copies its properties into the system properties. */
    public SystemProperties(final String     locationToLoad) {
        super();
        this.config = new ConfigFile(locationToLoad);
        final Map actualProperties;
        // Copying is skipped when the loaded config has no property map.
        if ((actualProperties = this.config.stats.properties) != null) {
            for (final Iterator i = actualProperties.entrySet().iterator(); i.hasNext(); ) {
                final Entry nextProp;
                // Keys and values must be Strings or the cast throws. Existing system properties
                // with the same key are overwritten, and a repeated key ends with the last value
                // in map order.
                System.setProperty(
                    (String) (nextProp = (Entry)i.next()).getKey(),
                    (String) nextProp.getValue()
                );
            }
        }
    }

    /** Gets a copy of the system properties as strings. */
    @Override
    public final Map getProperties() {
        final Map _map = new HashMap();
        Object key, value;
        // System properties can hold non-String keys or values, so each is flattened with
        // toString, and entries with a null key or value are left out.
        for (final Iterator i = System.getProperties().entrySet().iterator(); i.hasNext(); ) {
            final Entry nextProp;
            if (
                (key   = (nextProp = (Entry)i.next()).getKey()) != null
                && (value = nextProp.getValue()) != null
            ) {
                // The result is a new map, so changing it does not change the system properties.
                _map.put(key.toString(), value.toString());
            }
        }
        return _map;
    }

    /** Sets the given property in the config and in the system
     * properties, where it is stored as section + "." + key. */
    @Override
    public final synchronized void setProperty(
        final String         section,
        final String             key,
        final String           value
    ) {
        // The config is updated first; if that throws, the system properties are left unchanged.
        this.config.setProperty(section, key, value);
        // Stored as section + "." + key; section "net" and key "port" give "net.port".
        System.setProperty(section + "." + key, value);
    }

}
