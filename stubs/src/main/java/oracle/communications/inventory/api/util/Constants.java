// Stand-in for the inventory server API: the server's home folder (setting uim.home, default the working folder).
package oracle.communications.inventory.api.util;

import java.io.File;

public interface Constants {
    String UIM_HOME = System.getProperty("uim.home", ".");
    String FILE_SEPERATOR = File.separator;
}
