package com.norbevia.ppes.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.EncryptingSession;

import java.util.Random;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.soap.encoding.Hex;

/**
 * This class is a wrapper around an EncryptingSession.
 * It also provides routines for encrypting file paths and for
 * encoding/decoding binary values into/from hex strings.
 */
 
public class CryptoSession
{
  private EncryptingSession es = null;
  private Random random = new Random();
  
  public CryptoSession(EncryptingSession encSession)
  {
    es = encSession;
  }
  
  public byte[] encrypt(byte[] unencrypted) throws CAMCryptoException
  {
    return es.encryptData(unencrypted);
  }
  
  public byte[] decrypt(byte[] encrypted) throws CAMCryptoException
  {
    return es.decryptData(encrypted);
  }
  
  public String encryptFilePath(String unencryptedFilePath) throws CAMCryptoException
  {
    // prepend confounder (printable, so it holds no null byte), than a null byte, then filePath,
    // and finally a null byte
    byte[] prefix = (RandomStringUtils.randomAscii(Math.abs(random.nextInt()%32))).getBytes();
    byte[] path = unencryptedFilePath.getBytes();
    byte[] paddedFilePath = new byte[prefix.length + path.length + 2];
    System.arraycopy(prefix, 0, paddedFilePath, 0, prefix.length);
    int offs = prefix.length;
    paddedFilePath[offs++] = '\0';
    System.arraycopy(path, 0, paddedFilePath, offs, path.length);
    offs+= path.length;
    paddedFilePath[offs++] = '\0';
    byte[] encryptedFilePath = encrypt(paddedFilePath);
    // the encrypted value is returned as a hex string
    
    return binToHex(encryptedFilePath);
  }
  
  private int findNull(byte[] bytes, int startAt)
  {
    for (int i = startAt; i < bytes.length; i++) {
      if (bytes[i] == '\0') {
        return i;
      }
    }
    return -1;
  }
  
  public String decryptFilePath(String encryptedFilePath) throws CAMCryptoException
  {
    byte[] decodedBytes = hexToBin(encryptedFilePath);
    byte[] decryptedBytes = decrypt(decodedBytes);

    int start = findNull(decryptedBytes, 0);
    if (start == -1) {
      return null;
    }
    start++;

    int end = findNull(decryptedBytes, start);
    if (end == -1 || (end - start) < 1) {
      return null;
    }
    return new String(decryptedBytes, start, end-start);
  }
  
  // The Hex class provides the encode and decode routines
  private String binToHex(byte[] binBytes)
  {
    return Hex.encode(binBytes);
  }
  
  private byte[] hexToBin(String hexString)
  {
    return Hex.decode(hexString);
  }
}
