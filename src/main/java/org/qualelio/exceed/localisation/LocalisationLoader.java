/*
 * Loads a key-to-text table for the language stored under "language" in PropertyStore, and falls
 * back to the "en" bundle when no bundle is found for that code. loadBundle parses the lines and
 * getBundle picks the language code.
 */
package org.qualelio.exceed.localisation;

import c.a.q.t;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.StringUtils;

public enum LocalisationLoader {
	INSTANCE;

	 /**
	  * Reads the stream one byte at a time, casts each byte to a char, and ends a line at each
	  * '\n'. A line is kept only when splitting it on '|' gives exactly two parts, so
	  * "Save|Enregistrer" maps Save to Enregistrer. A null stream returns null.
	  */
	 private Hashtable<String, String> loadBundle(String code) throws IOException {
		InputStream inputStream = t.X().e0(LocalisationLoader.class, "/LocalisationBundle_" + code);
    	if(null == inputStream) { return null; }
    	int _char;
    	StringBuilder sb = new StringBuilder();
    	Hashtable<String, String> bundle = new Hashtable<String, String>();
    	while((_char = inputStream.read()) != -1) {
    		if((char) _char == '\n') {
    			String[] s = StringUtils.split(sb.toString(), "|");
    			if(2 == s.length) {
    				String value = s[1];
    				
    				// Turns the backslash-u escape text for the euro and pound signs into the
    				// actual signs.
    				value = StringUtils.replaceAll(value, "\\u20AC", "€");
    				value = StringUtils.replaceAll(value, "\\u00A3", "£");
    				bundle.put(s[0], value);
    			}
    			sb.delete(0, sb.length());
    		} else {
    			// Carriage returns are dropped so that CRLF files parse the same as LF files.
    			if((char) _char == '\r') {
    				continue;
    			}
    			sb.append((char) _char);
    		}
    	}
    	// last parameter
		String[] s = StringUtils.split(sb.toString(), "|");
		// The last line has no trailing newline, so it is parsed here after the loop ends.
		if(2 == s.length){
			String value = s[1];
			value = StringUtils.replaceAll(value, "\\u20AC", "€");
			value = StringUtils.replaceAll(value, "\\u00A3", "£");
			bundle.put(s[0], value);
		}
		inputStream.close();
    	return bundle;
	 }

	 public Hashtable<String, String> getBundle() {
		 Hashtable<String, String> localisationData  = null;
		 try {
			 localisationData = loadBundle((String) PropertyStore.INSTANCE.get("language"));
			 // A null language becomes the code "null" through string concatenation and also ends
			 // up here. The result is still null if "en" is missing or an IOException occurs.
			 if(null == localisationData) {
				 localisationData = loadBundle("en");
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localisationData;
	 }
}
