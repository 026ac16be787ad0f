package sk.minotra.frogburst;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

class Texts
{
	/**
	 * Scratch buffer owned by loadTextResource; each call clears it and leaves the decoded text of
	 * the last loaded resource in it.
	 */
	public StringBuffer stringBuffer = new StringBuffer();
	public final String STRING_BIN = "g.csr";
        
	
	/**
	 * Cache for getHashedString; a key whose lookup failed is stored with a null value, so it is
	 * not looked up again.
	 */
	final Map hashedStrings = Collections.synchronizedMap(new HashMap());

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	String fromUTF8(byte[] data)
	{
		// Each byte yields at most one char, so data.length is an upper bound on the decoded
		// length; the result is trimmed to count below.
		int strlen = data.length;
		char chars[] = new char[strlen];
		int count = 0;
		int i = 0;
		while (i < strlen)
		{
			// bits of the byte are viewed as: [ d7 d6 d5 d4 d3 d2 d1 d0 ]
			int b = data[i] & 0x000000FF;
			// Bytes 0x80-0xBF also take the two-byte branch; input is assumed to be well formed,
			// and a truncated trailing sequence throws ArrayIndexOutOfBoundsException.
			if (b < 0x80)
				// bits: 0vvvvvvv -> single byte
				chars[count++] = (char) b;
			else if (b < 0xe0)
			{
				// bits: 110xxxyy 10yyzzzz -> read one more byte
				int x = (b & 0x1f);
				i++;
				int y = (data[i] & 0x3f);
				chars[count++] = (char) ( (x << 6) | y);
			}
			else {
				// bits: 1110xxxx 10xxxxyy 10yyzzzz -> read two more bytes
				int x = (b & 0x0f);
				i++;
				int y = (data[i] & 0x3f);
				i++;
				int z = (data[i] & 0x3f);
				// Example: E2 82 AC gives x=2, y=2, z=0x2C, so (2<<12)|(2<<6)|0x2C = 0x20AC.
				b = ( (x << 12) | (y << 6) | z);
				// skip the byte order mark
				if(b!=0xFEFF)
				chars[count++] = (char) b;
			}
			// 4 byte sequences are not handled (would require surrogate support)
			i++;
		}
           char chrs[]=new char[count];
           System.arraycopy(chars, 0, chrs, 0, count);
                return new String(chrs);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get language dir
	 * @return
	 */
	private String getLangDir()
	{
		String locale = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");

		boolean isLanguageSupported = false;
		isLanguageSupported |= locale.startsWith("de");
		isLanguageSupported |= locale.startsWith("en");
		isLanguageSupported |= locale.startsWith("es");
		isLanguageSupported |= locale.startsWith("fr");
		isLanguageSupported |= locale.startsWith("it");
		isLanguageSupported |= locale.startsWith("pt");

		if ( !isLanguageSupported)
		{
			locale = "en";
		}

		return "/assets/lang/" + locale.substring(0, 2) + "/";
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Load texts from text resource.
	 * @param resName  - resource name
	 * @return true if the resource was read
	 */
	final boolean loadTextResource(String resName)
	{
		MainCanvas.trace("loadTextResource() - in");

		boolean bOk = false;

		stringBuffer.setLength(0);

		try {
                        
			// A missing resource makes is null; the Throwable catch then leaves bOk false while
			// the empty buffer is still decoded below.
			InputStream is = this.getClass().getResourceAsStream(resName);

                        
			InputStreamReader isr = new InputStreamReader(is);

			int c = isr.read();
			for ( ;c != -1; ) {
				stringBuffer.append((char) c);
				c = isr.read();
			}
			isr.close();
			bOk = true;
                        System.gc();
		}
		catch(Throwable xErr)
		{
			MainCanvas.trace("loadTextResource exception : " + xErr.toString());
		}

		/////////////////////////////////////////////////////////////////
		String tmpString = fromUTF8(stringBuffer.toString().getBytes());
		stringBuffer.setLength(0);
		stringBuffer.append(tmpString);

		System.gc();
		
		MainCanvas.trace("loadTextResource() - out");

		return bOk;
	}
	
       
	/**
         * Get selected string from string bundle
         * Bundle generated from xml parsed to DataInpuStream at import
	 * @param key
	 * @return
	 */
        final String getString(String key)
        {
         InputStream bundle = null;
         DataInputStream strings;
         try {
              // The bundle is reopened and scanned from the start on every call, so a lookup costs
              // time linear in the entry count; getHashedString avoids repeat scans.
              bundle = this.getClass().getResourceAsStream(getLangDir()+STRING_BIN);
               strings = new DataInputStream(bundle);
            
             // Layout: an int entry count, then that many readUTF key and value pairs; the first
             // matching key wins.
             int entries = strings.readInt();
             String keyTmp=null;String valueTmp=null;
            
             while( entries > 0 )
              {
                keyTmp=strings.readUTF();
                valueTmp=strings.readUTF();
                if(keyTmp.equals(key))
                    return valueTmp.trim();
                 entries--;
             }
           
            } catch (Throwable ex) {
                MainCanvas.trace("ERROR executing getString: "+ex.toString());
            } finally {
                try {
                    if(bundle!=null)
                        bundle.close();}
                catch (Throwable ex) { }
            }
            MainCanvas.trace("WARNING getString("+key+") returns null!");
            // Reached on a missing key, a missing or truncated bundle, or any read error.
            return null;
         }

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
         * call method instead of getString (some string can be used more times ->this will kick off unnecesary hashtable INIT overload)
	 * @param id
	 * @return the string, cached after the first lookup
	 */
	final String getHashedString(String id)
	{
           String rv;
		if (hashedStrings.containsKey(id))
		{
                   rv=(String) hashedStrings.get(id);
		}
		else
		{
			// A null result is cached as well, so a missing key is not looked up again.
			rv = getString(id);
                        hashedStrings.put(id, rv);
		}
           return rv;
	}
}
