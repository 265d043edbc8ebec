package oracle.communications.inventory.nso.nfvi.common;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-224 digest registered by SHA224EncryptionManager as its "MessageDigest.SHA-224". It hands
 * the work to the platform's SHA-224 digest, so the result is the standard 28-byte SHA-224.
 */
public class SecureHashAlgorithm224 extends MessageDigestSpi {

  private final MessageDigest digest;

  public SecureHashAlgorithm224() throws NoSuchAlgorithmException {
    digest = MessageDigest.getInstance("SHA-224");
  }

  @Override
  protected int engineGetDigestLength() {
    return digest.getDigestLength();
  }

  @Override
  protected void engineUpdate(byte input) {
    digest.update(input);
  }

  @Override
  protected void engineUpdate(byte[] input, int offset, int len) {
    digest.update(input, offset, len);
  }

  @Override
  protected byte[] engineDigest() {
    return digest.digest();
  }

  @Override
  protected void engineReset() {
    digest.reset();
  }

}
