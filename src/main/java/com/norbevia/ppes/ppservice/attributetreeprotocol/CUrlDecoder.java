/*
 * Decodes URL-encoded text: each %XY hex escape becomes one char and each '+' a space, working in
 * place in a char array with read index y and write index x. When the nlsmultibyte system property
 * is set, runs of escapes are gathered as bytes and converted together by the default converter.
 */
package com.norbevia.ppes.ppservice.attributetreeprotocol;

import java.io.CharConversionException;

import sun.io.ByteToCharConverter;

/**
Decoder class for URL patterns.
*/

public class CUrlDecoder {
    
    /**
     * Converts length bytes from offset into chars stored at destn[idx] and returns how many chars
     * it produced, which the caller adds to its write index.
     */
    private static int b2c(byte[] bytes, int offset, int length, char destn[], int idx) {
        ByteToCharConverter btc = ByteToCharConverter.getDefault();
        int btclen = btc.getMaxCharsPerByte() * length;
        char[] btcv = new char[btclen];
        int count;
        try {
            count = btc.convert(bytes, offset, offset+length, btcv, 0, btclen); // max number required.
            count += btc.flush(btcv, btc.nextCharIndex(), btclen);
        } catch (CharConversionException x) {
            count = btc.nextCharIndex(); // keep what was converted so far
        }
        if (count < btclen) {
            char[] trimbtc = new char[count];
            System.arraycopy(btcv, 0, trimbtc, 0, count); // trim for proper String conversion
            btcv = trimbtc;
        }
        System.arraycopy(btcv, 0, destn, idx, count);
        return count;
    }

    public static String urlDecode(String sEncodedString) {
        if (sEncodedString == null)
            return null;
        if (System.getProperty("nlsmultibyte") != null)
            return urlDecodeAls(sEncodedString);

        int x = 0;
        int y = 0;
        int len = sEncodedString.length();
        char[] url = new char[len]; // char version of url
        sEncodedString.getChars(0, len, url, 0);
        for (; y < len; ++y) {
            url[x] = url[y];
            // A '%' in the last two chars lacks a full escape and is copied as is; otherwise y
            // skips the two hex digits, so x advances once per escape.
            if (url[x] == '%' && y + 2 < len) {
                url[x] = x2c(url[y+1], url[y+2]);
                y += 2;
                }
            else if (url[x] == '+')
                url[x] = ' ';
            x++;
            }
        return new String(url, 0, x);
    }

    private static String urlDecodeAls(String sEncodedString) {
        if (sEncodedString == null)
            return null;

        int x = 0;
        int y = 0;
        int byteidx = 0; // byte index
        int len = sEncodedString.length();
        char[] url = new char[len]; // char version of url
        byte[] v = sEncodedString.getBytes();

        sEncodedString.getChars(0, len, url, 0);
        for (; y < len; ++y) {
            url[x] = url[y];         // put on next
            // Consecutive escapes such as "%C3%A9" are gathered into v, used as scratch, so the
            // converter sees the whole byte run at once.
            if (url[x] == '%' && y + 2 < len) {
                v[byteidx] = (byte) x2c(url[y+1], url[y+2]); // get first byte
                y += 3;                                   // step forward
                while (y + 2 < len && url[y] == '%') {     // get any more bytes
                    ++byteidx;                              // increment byte index
                    v[byteidx] = (byte) x2c(url[y+1], url[y+2]); // get the data for next byte
                    y += 3;                                        // step forward again
                    }
                x += b2c(v, 0, byteidx+1, url, x);
                byteidx = 0;
                // Both indexes step back one because the loop's ++x and ++y follow; y already
                // points past the last escape.
                x--;
                y--;
                } // if (url[x] == '%')
            else if (url[x] == '+')
                url[x] = ' ';
            ++x;
            } // for (; y < len; ++y)
        return new String(url, 0, x);
    }


    private static char x2c(char what0, char what1) {
        // Masking with 0xDF clears the lowercase bit, so 'a'-'f' map like 'A'-'F'. Example:
        // x2c('4','1') gives 4*16+1 = 65.
        char digit = (char)
             ((what0 >= 'A') ? (((what0 & 0xDF) - 'A') + 10) : (what0 - '0'));
        digit = (char)(digit*16);
        digit += (what1 >= 'A') ? (((what1 & 0xDF) - 'A') + 10) : (what1 - '0');
        return digit;
    }
}
