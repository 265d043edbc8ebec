// Stand-in for the inventory server API: message texts by key, read from the cartridge's messages.properties.
package oracle.communications.inventory.api.framework.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class MessageResource {
    private static final String BUNDLE = "messages";

    private MessageResource() {
    }

    public static String getMessage(String key, Object[] args) {
        return getMessage(key, null, args);
    }

    public static String getMessage(String key, Locale locale, Object... args) {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.ROOT : locale).getString(key);
        } catch (MissingResourceException e) {
            pattern = key;
        }
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args);
    }
}
