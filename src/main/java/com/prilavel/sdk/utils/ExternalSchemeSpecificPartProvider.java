/*
 * Builds an ampersand-joined string of key=value pairs from login details and flags, with the id,
 * if present, in front. For example, provide("room", "bob", null, null, null, true, false, false,
 * false, true) gives "room&login=bob&encrypt=1&autoclose=0&force=0&templogin=0&conftype=multi&".
 */
package com.prilavel.sdk.utils;

public class ExternalSchemeSpecificPartProvider {

	private static final String COMMAND_LOGIN = "login";
	private static final String COMMAND_PASSWORD = "password";
	private static final String COMMAND_TEMPLOGIN = "templogin";
	private static final String COMMAND_ENCRYPT = "encrypt";
	private static final String COMMAND_FORCE = "force";
	private static final String COMMAND_HOST = "h";
	private static final String COMMAND_DNS = "d";
	private static final String COMMAND_CONFERENCE = "conftype";
	private static final String COMMAND_CONFERENCE_MULTI = "multi";
	private static final String COMMAND_AUTOCLOSE = "autoclose";
	
	
	//[if one of the parameters == null - this parameter will not be added to the link query]
	public static String provide(String id,
			String login,
			String password,
			String domain, 
			String server, boolean isEncrypt, 
			boolean isAutoclose, boolean isForce, boolean isTempLogin, boolean isPublic){
		String data = "";
		
		// A null id still writes the separator, so the result always starts with an id slot, even
		// an empty one.
		if(id==null){
			data += "&";
		}
		else{
			data += id + "&";
		}
		
		if(login!=null){
			data += COMMAND_LOGIN + "=" + login + "&";
		}
		
		if(password!=null){
			data += COMMAND_PASSWORD + "=" + password + "&";
		}
		
		// Boolean options are always written, as 1 or 0, unlike the string options, which are left
		// out when null.
		String val = isEncrypt?"1":"0";
		data += COMMAND_ENCRYPT + "=" + val + "&";
		
		if(domain!=null){
			data += COMMAND_DNS + "=" + domain + "&"; 
		}
		
		if(server!=null){
			data += COMMAND_HOST + "=" + server + "&";
		}
		
		val = isAutoclose?"1":"0";
		data += COMMAND_AUTOCLOSE + "=" + val + "&";
		
		val = isForce?"1":"0";
		data += COMMAND_FORCE + "=" + val + "&";
		
		val = isTempLogin?"1":"0";
		data += COMMAND_TEMPLOGIN + "=" + val + "&";
		
		// When isPublic is false, no conftype pair is added at all, rather than a pair with a
		// false value.
		if(isPublic){
			data += COMMAND_CONFERENCE + "=" + COMMAND_CONFERENCE_MULTI + "&";
		}
		
		// Every pair ends with "&", so the result always has a trailing ampersand.
		return data;
	}
}
