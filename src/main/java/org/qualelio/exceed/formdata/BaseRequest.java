package org.qualelio.exceed.formdata;

import c.a.i.m;
import com.codename1.io.CharArrayReader;

import org.qualelio.exceed.http.ServerRequest;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;

import java.io.IOException;
import java.util.Hashtable;

public class BaseRequest {
	
	public static void storeProfile(Hashtable responseData) {

	    if (responseData.get("name") != null) {
	    	PropertyStore.INSTANCE.put("name", responseData.get("name"));
	    }
	    
	    if (responseData.get("surname") != null) {
	    	PropertyStore.INSTANCE.put("surname", responseData.get("surname"));
	    }
	    
	    if (responseData.get("email") != null) {
	    	PropertyStore.INSTANCE.put("email", responseData.get("email"));
	    }

	    if (responseData.get("language") != null) {
	    	PropertyStore.INSTANCE.put("language", responseData.get("language"));
	    }

	    if (responseData.get("locale") != null) {
	    	PropertyStore.INSTANCE.put("locale", responseData.get("locale"));
	    }

	    if (responseData.get("level") != null) {
	    	PropertyStore.INSTANCE.put("level", responseData.get("level"));
	    }
	}
	
	/**
	 * Sends request to URL with query string argument qs
	 * @param qs
	 * @return the parsed Hashtable, or null
	 */ 
	public static Hashtable request(String qs) {
		return sendRequest(qs, null);
	}
	
	/**
	 * Sends request to given qs, with POST method if a body is given, GET otherwise
	 * @param qs, url
	 * @param body
	 * @return responseData, the parsed response, or null
	 */
	public static Hashtable sendRequest(String qs, String body) {

		Logger.info("sendRequest");
		String jsonData = ServerRequest.send(ServerRequest.buildUrl(qs), body); 

		Hashtable responseData = null;

		if (jsonData == null) {
			return null;
		} else {
			Logger.info("sendRequest->jsonResponse: ", jsonData);
			m parser = new m();
			
			try {
				responseData = parser.q(new CharArrayReader(jsonData.toCharArray()));
			} catch (IOException e) {
				Logger.error(e, "sendRequest -> Error parsing JSON response");
			}
		}

		return responseData;
	}
}
