// Stand-in for the inventory server API: the settings, read from nso.properties on the class path, then from the
// file the system property nso.config names (if any), then from system properties of the same name.
package oracle.communications.inventory.api.framework.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class SystemConfig {
    private static final SystemConfig INSTANCE = new SystemConfig();

    private final Properties properties = new Properties();

    private SystemConfig() {
        try (InputStream in = SystemConfig.class.getClassLoader().getResourceAsStream("nso.properties")) {
            if (in != null) {
                properties.load(in);
            }
            String file = System.getProperty("nso.config");
            if (file != null) {
                try (InputStream fin = new FileInputStream(file)) {
                    properties.load(fin);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public String getProperty(String name) {
        return System.getProperty(name, properties.getProperty(name));
    }

    public String getProperty(String name, String defaultValue) {
        String value = getProperty(name);
        return value == null ? defaultValue : value;
    }

    /** Sets a setting for this run (the launcher's and the tests' way to point at the stand-ins); null removes it. */
    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.setProperty(name, value);
        }
    }

    public boolean getBooleanProperty(String name) {
        return Boolean.parseBoolean(getProperty(name));
    }

    /** A comma-separated setting as a list. */
    public List<String> getListProperty(String name) {
        List<String> list = new ArrayList<>();
        String value = getProperty(name);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
