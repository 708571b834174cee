/*
 * Creates and tears down one CAMFactory, held in a static field shared by every instance, and
 * hands out CryptoSession wrappers around its encrypting sessions; initialize or resetFactory must
 * run before createSession returns anything but null.
 */
package com.norbevia.ppes.crypto;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;

/**
 * This class is a wrapper around CAMFactory.
 * It makes the creation of an EncryptingSession
 * a one stop shop.
 */
 
public class CryptoSessionFactory
{
  private static CAMFactory cf = null;
  
  public CryptoSessionFactory() {
  }
  
  public void initialize() throws CAMCryptoException
  {
    if (cf == null) {
      cf = new CAMFactory();
      cf.initialize("<initializeDocument><serviceID>PPES</serviceID></initializeDocument>".getBytes());
    }
  }
  
  /**
   * Unlike initialize, this always terminates any current factory and builds a fresh one.
   */
  public void resetFactory() throws CAMCryptoException
  {
    if (cf != null) {
      cf.terminate();
      cf = null;
    }
    cf = new CAMFactory();
    cf.initialize("<initializeDocument><serviceID>PPES</serviceID></initializeDocument>".getBytes());
  }
  
  /**
   * Returns null while the shared factory is absent.
   */
  public CryptoSession createSession() throws CAMCryptoException
  {
    CryptoSession cs = null;
    if (cf != null) {
      cs = new CryptoSession(cf.createEncryptingSession());
    }
    return cs;
  }
  
  public void terminate()
  {
    if (cf != null) {
      cf.terminate();
      cf = null;
    }
  }
  
  protected void finalize()
  {
    if (cf != null) {
      terminate();
    }
  }
}
