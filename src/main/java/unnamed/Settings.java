package unnamed;

import java.security.AccessControlException;

public abstract class Settings {
    public abstract int getInteger(String key);

    public abstract boolean getBoolean(String key);

    public abstract void setBoolean(String key, boolean value);

    /**
     * Settings class comes from the jazzy.config property; a denied property read falls back to
     * defaults.
     */
    public static final Settings getInstance() {
        try {
            String className = System.getProperty("jazzy.config");
            if (className != null && className.length() > 0) {
                return create(className);
            }
        } catch (AccessControlException e) {
            e.printStackTrace();
        }
        return create(null);
    }

    // Instantiates the named class, falling back to the default settings
    private static Settings create(String className) {
        Settings settings;
        if (className != null && className.length() > 0) {
            try {
                // A loaded class that is not a Settings throws ClassCastException.
                settings = (Settings) Class.forName(className).newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                settings = new DefaultSettings();
            }
        } else {
            settings = new DefaultSettings();
        }
        return settings;
    }
}
