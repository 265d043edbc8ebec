/*
 * Registers itself as a JCA provider named EncryptionManager that maps the SHA-224 MessageDigest
 * to a separate class in this package. It then hashes a string to lowercase hex through that
 * provider.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.util.Formatter;

public final class SHA224EncryptionManager extends Provider {
  private static final long serialVersionUID = -2599394895077747264L;

  public SHA224EncryptionManager() {

    // The name passed here must match the provider name in getSHA224Value's lookup.
    super("EncryptionManager", 0.1, "Crypto v0.1, implementing SHA-224");

    put("MessageDigest.SHA-224",
        "oracle.communications.inventory.nso.nfvi.common."
            + "SecureHashAlgorithm224");

  }

  /**
   * Provider registration must happen before getInstance, which asks for this provider by name.
   * Security.addProvider ignores a second provider under an already installed name.
   */
  public String getSHA224Value(String hostid) {
    Security.addProvider(new SHA224EncryptionManager());
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA-224", "EncryptionManager");
    }
    catch (NoSuchAlgorithmException |NoSuchProviderException e) {
      e.printStackTrace();
    }

    String hostidfinal = "";
    if (null != md) {
      // Bytes come from the platform default charset, and a null hostid throws
      // NullPointerException here.
      byte[] byteData = md.digest(hostid.getBytes());
      StringBuilder sb = new StringBuilder(byteData.length * 2);
      Formatter formatter = new Formatter(sb);
      // Each byte becomes two lowercase hex digits (10 gives 0a, -1 gives ff), so the result is
      // twice the digest length.
      for (byte b: byteData) {
        formatter.format("%02x", b);
      }
      hostidfinal = sb.toString();
    }
    return hostidfinal;
  }



}
