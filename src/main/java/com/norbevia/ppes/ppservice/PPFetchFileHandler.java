/*
 * Serves one file per request: the encrypted path from the form is decrypted through a
 * CryptoSession, resolved against the CCL configuration, checked for existence and a known
 * extension, and read, decrypting the body when it begins with encryptionHeader. The content goes
 * back as a single attachment preceded by a content-type header, and any failure along that path
 * produces the same 404 response. initialize must set up the crypto factory and configure must
 * supply cclConfig before invokeImpl can succeed.
 */
package com.norbevia.ppes.ppservice;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.Configuration;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.ppes.crypto.CryptoSession;
import com.norbevia.ppes.crypto.CryptoSessionFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.internet.InternetHeaders;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * This handler returns the content of a file.  The value of the FN2
 * (or FNS2) form value name/value pair contains the encrypted file path.
 * A file whose content starts with the "$PWQE1$" header is encrypted
 * and is decrypted before it is returned.
 */
 
public class PPFetchFileHandler extends BasicHandler
{
  private final static Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(
                                                                               PPFetchFileHandler.class.getName());
  /**
   * The factory keeps its CAMFactory in a static field, so all handler instances share it.
   */
  private CryptoSessionFactory cryptoSessionFactory = new CryptoSessionFactory();
  private ICCLConfiguration cclConfig;
  /**
   * Keys include the leading dot and are matched case-sensitively, so "chart.PNG" finds no type.
   */
  static HashMap extensionToMimeMap;
  private static final byte encryptionHeader[];

    public PPFetchFileHandler()
    {
            super(logger);
    }
    
    private String getMimeTypeString(File file)
    {
      String fileName = file.getName();
      String mimeType;
      int index = fileName.lastIndexOf('.');
      // A name with no dot gives index -1, so substring throws and invokeImpl's catch sends the
      // not-found response.
      String fileExtension = fileName.substring(index);
      mimeType = (String)extensionToMimeMap.get(fileExtension);
      if (mimeType == null)
        return null;
      // For "chart.png" this yields "content-type: image/png" followed by a blank line that ends
      // the attachment's header part.
      return new StringBuffer().append("content-type: ").append(mimeType).append("\r\n\r\n").toString();
    }

    /**
     * FNS2 is consulted only when FN2 is missing or empty; a decrypted value of null, from a
     * malformed payload, is treated by invokeImpl as no file name.
     */
    private String getFileName(CryptoSession cs, BIBusEnvelope requestEnvelope) throws CAMCryptoException
    {
      String fileName = requestEnvelope.getFormValue("FN2");
      if (fileName == null || fileName.length() == 0)
      {
        fileName = requestEnvelope.getFormValue("FNS2");
        
      }
      if (fileName != null)
      {
        fileName = cs.decryptFilePath(fileName);
      }
      return fileName;
    }
    
    /**
     * Builds a 404 reply with a plain-text placeholder attachment, in the same structure as the
     * success response.
     */
    private void setFileNotFoundResponse(BIBusEnvelope requestEnvelope, MessageContext mc)
    {
        BIBusEnvelope responseEnvelope = new BIBusEnvelope();
        requestEnvelope.moveHeaderTo(responseEnvelope);
        responseEnvelope.getBody().addElement("PPFetchFileHandlerResponse");
        InternetHeaders hdrs = new InternetHeaders();
        mc.setProperty("response.headers", hdrs);
        mc.setProperty("response.envelope", responseEnvelope);
        mc.setProperty("response.boundary", "4Wcaa18NpEcOzfxKNMaxqBj9IUvoYw5PaqbRr93Bd0GjfhJ84rgg1I2gIdQ3gKD");
        Vector<InputStream> v = new Vector<InputStream>(1);
        v.add(new ByteArrayInputStream("content-type: text/plain\r\n\r\nempty".getBytes() ));
        mc.setProperty("response.attachments", v.iterator());
        mc.setProperty("response.status_code", "404");
        mc.setProperty("response.status_msg", "OK");
    }
    
  public void invokeImpl(MessageContext mc)
    throws PogoException
  {
    BIBusEnvelope requestEnvelope = (BIBusEnvelope)mc.getProperty("request.envelope");
    try
    {
      // createSession returns null when the shared factory was never initialized.
      CryptoSession cryptoSession = cryptoSessionFactory.createSession();
      String fileName = getFileName(cryptoSession, requestEnvelope);
      
      if (fileName == null || fileName.length() == 0)
      {
          logger.error("Error occurred while fetching file.  No file name was specified.");
          setFileNotFoundResponse(requestEnvelope, mc);
          return;
      }
      // Needs cclConfig from configure; the decrypted path is mapped to an effective path before
      // any file access.
      fileName = cclConfig.resolveEffectivePath(fileName);
      File file = new File(fileName);
      // TBD make sure this file is under the dispatch directory path
      
      if (file.exists() == false)
      {
        logger.error("file to fetch does not exist: "+fileName);
        setFileNotFoundResponse(requestEnvelope, mc);
        return;
      }
      String mimeTypeStr = getMimeTypeString(file);
      if (mimeTypeStr == null)
      {
        logger.error("Error occurred while fetching file. Unknown mime type.");
        setFileNotFoundResponse(requestEnvelope, mc);
        return;
      }

      byte []fileContent = getFileContent(cryptoSession, file);
      
      SequenceInputStream seqInputStream =
        new SequenceInputStream(new ByteArrayInputStream(mimeTypeStr.getBytes()),
            new ByteArrayInputStream(fileContent));

      BIBusEnvelope responseEnvelope = new BIBusEnvelope();
      requestEnvelope.moveHeaderTo(responseEnvelope);
      responseEnvelope.getBody().addElement("PPFetchFileHandlerResponse");
      InternetHeaders hdrs = new InternetHeaders();
      mc.setProperty("response.headers", hdrs);
      mc.setProperty("response.envelope", responseEnvelope);
      mc.setProperty("response.boundary", "4Wcaa18NpEcOzfxKNMaxqBj9IUvoYw5PaqbRr93Bd0GjfhJ84rgg1I2gIdQ3gKD");
      Vector<InputStream> v = new Vector<InputStream>(1);
      v.add(seqInputStream);
      mc.setProperty("response.attachments", v.iterator());
      mc.setProperty("response.status_code", "200");
      mc.setProperty("response.status_msg", "OK");
    }
    catch (Exception opExc)
    {
      logger.error("Exception occurs while fetching file", opExc);
      setFileNotFoundResponse(requestEnvelope, mc);
    }
  }

  /**
   * A single read may return fewer bytes than requested, so it loops until the buffer is full from
   * offs onward; a read of zero or end of stream raises IOException.
   */
  private void readFully(final byte buffer[], int offs, final InputStream fis) throws IOException
  {
    while (offs < buffer.length)
    {
      final int iread = fis.read(buffer, offs, buffer.length - offs);
      if (iread <= 0)
      {
        throw new IOException("unexpected end of file");
      }
      offs+= iread;
    }
  }
  
  /**
   * Files no longer than the header are returned raw without comparison. For a longer file the
   * first header-length bytes are read; on a match the rest is decrypted, otherwise those bytes
   * are copied to the start of a full-size array and the remainder is read after them. With a
   * seven-byte header and a 100-byte file, an encrypted file passes 93 bytes to decrypt.
   */
  byte[] getFileContent(final CryptoSession cs, final File file) throws Exception
  {
    final FileInputStream fis = new FileInputStream(file);
    try {      
      final BufferedInputStream bis = new BufferedInputStream(fis, 32*1024);
      boolean encrypted = false;
      if (file.length() > encryptionHeader.length)
      {
        final byte fileheader[] = new byte[encryptionHeader.length];
        readFully(fileheader, 0, bis);
        encrypted = Arrays.equals(fileheader, encryptionHeader);
        if (encrypted) {
          byte[] content = new byte[ (int) file.length() - encryptionHeader.length];
          readFully(content, 0, bis);
          content = cs.decrypt(content);
          return content;
        }
        byte[] content = new byte[ (int) file.length()];
        System.arraycopy(fileheader, 0, content, 0, fileheader.length);
        readFully(content, fileheader.length, bis);
        return content;
      }
      final byte[] content = new byte[ (int) file.length()];
      readFully(content, 0, bis);
      return content;
    }      
    finally{
      // Closing fis releases the file under the buffered wrapper; close failures are ignored so
      // they cannot replace the returned content or an earlier exception.
      try { fis.close(); } catch (Exception x) {}
    }        
  }
  
  public void dispose()
  {
    // Terminates the static factory shared by every handler instance, not only this one's.
    cryptoSessionFactory.terminate();
  }
      
  public void initialize()
  {
    try
    {
      cryptoSessionFactory.initialize();
    }
    catch (CAMCryptoException exc)
    {
      // Failure is only logged; the handler still comes up, and later requests end in the
      // not-found response.
      logger.error("failed to iniatilze CryptoSessionFactory", exc);
    }
  }
  
  public void configure(Configuration configuration)
  {
      // Stores only the CCL configuration, which invokeImpl uses to resolve paths.
      cclConfig = configuration.getICCLConfiguration();
  }
  
  public void reconfigure(Configuration configuration)
  {
      configure(configuration);
  }

  static
  {
    // Both ".jpg" and ".jpeg" map to "image/jpg".
    extensionToMimeMap = new HashMap();
    extensionToMimeMap.put(".html", "text/html");
    extensionToMimeMap.put(".htm", "text/html");
    extensionToMimeMap.put(".gif", "image/gif");
    extensionToMimeMap.put(".png", "image/png");
    extensionToMimeMap.put(".jpg", "image/jpg");
    extensionToMimeMap.put(".jpeg", "image/jpg");
    extensionToMimeMap.put(".csv", "text/x-csv");
    extensionToMimeMap.put(".xml", "text/xml");
    // Compared by getFileContent against the start of each file.
    encryptionHeader = new byte[]
        { 36, 80, 87, 81, 69, 49, 36 };
  }

}
