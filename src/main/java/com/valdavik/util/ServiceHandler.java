/*
 * Sends form-style HTTP GET, POST or PUT requests through Apache HttpClient with 15-second connect
 * and read timeouts, and returns the response body. The `type` argument chooses the headers:
 * "login" or "normal" adds header sets, and any other value adds none. The opaque, time, cnonce
 * and API key header values come from static fields, so the setters must run before a "normal"
 * request. Failures are not thrown; they set `errorFlag` on the instance and the shared static
 * `errorMessage`.
 */
package com.valdavik.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {

	/**
	 * These static values are shared by every instance and read when each request's headers are
	 * built.
	 */
	private static String opaque = "";
	
	private static String utcTime = "";
	
	private static String cnonce = "";
	
	private static String apiKey = "";
	
	/**
	 * Value in milliseconds.
	 */
	private final int connectTimeout = 15000;
	
	private final int socketTimeout = 15000;
	
	private static String authenticateHeader = "";
	
	/**
	 * Static, so the most recent failure in any instance overwrites it.
	 */
	public static String errorMessage = "Unable to process your request at the moment. Please try again later.";
	
	/**
	 * Starts as "NO" and becomes "YES" through `flagError`; nothing in this class resets it.
	 */
	public String errorFlag = "NO";
	
	/**
	 * Keeps its earlier value when a request fails, so a first failed call returns "".
	 */
	public String responseBody = "";
	
	public HttpResponse response = null;
	
	public static String getOpaque() {
		return ServiceHandler.opaque;
	}
	
	public static void setOpaque(String opaque) {
		ServiceHandler.opaque = opaque;
	}
	
	public static String getUtcTime() {
		return ServiceHandler.utcTime;
	}
	
	public static void setUtcTime(String utcTime) {
		ServiceHandler.utcTime = utcTime;
	}
	
	public static String getCnonce() {
		return ServiceHandler.cnonce;
	}
	
	public static void setCnonce(String cnonce) {
		ServiceHandler.cnonce = cnonce;
	}
	
	public static String getApiKey() {
		return ServiceHandler.apiKey;
	}
	
	public static void setApiKey(String key) {
		ServiceHandler.apiKey = key;
	}
	
	/**
	 * Unlike the POST login variant, this builds a new timestamp and a random cnonce for each
	 * request instead of reading the stored static values.
	 */
	private HttpGet addLoginHeaders(HttpGet httpGet) {
		final AppUtils appUtils = new AppUtils();
		
		httpGet.setHeader("utc_time", appUtils.getCurrentTimeSecondsString());
		httpGet.setHeader("cnonce", Long.toString(appUtils.randomInt(0, 999999999)));
		httpGet.setHeader("version", appUtils.getVersion());
		httpGet.setHeader("latLng", AppUtils.getLatLng());
		return httpGet;
	}
	
	/**
	 * Copies the stored static values into headers, so they must be set beforehand through the
	 * static setters.
	 */
	private HttpGet addAuthHeaders(HttpGet httpGet, String authenticateHeader) {
		final AppUtils appUtils = new AppUtils();
		
		httpGet.setHeader("WWW-Authenticate", authenticateHeader);
		httpGet.setHeader("opaque", ServiceHandler.getOpaque());
		httpGet.setHeader("api_key", ServiceHandler.getApiKey());
		httpGet.setHeader("utc_time", ServiceHandler.getUtcTime());
		httpGet.setHeader("cnonce", ServiceHandler.getCnonce());
		httpGet.setHeader("version", appUtils.getVersion());
		httpGet.setHeader("latLng", AppUtils.getLatLng());
		return httpGet;
	}
	
	/**
	 * Sends the stored opaque, time and cnonce values, and no API key.
	 */
	private HttpPost addLoginHeaders(HttpPost httpPost) {
		
		final AppUtils appUtils = new AppUtils();
		
		httpPost.setHeader("opaque", ServiceHandler.getOpaque());
		httpPost.setHeader("utc_time", ServiceHandler.getUtcTime());
	    httpPost.setHeader("cnonce", ServiceHandler.getCnonce());
	    httpPost.setHeader("version", appUtils.getVersion());
	    httpPost.setHeader("latLng", AppUtils.getLatLng());
	    return httpPost;
	}
	
	private HttpPost addAuthHeaders(HttpPost httpPost, String authenticateHeader) {
		final AppUtils appUtils = new AppUtils();
		
		httpPost.setHeader("WWW-Authenticate", authenticateHeader);
		httpPost.setHeader("opaque", ServiceHandler.getOpaque());
		httpPost.setHeader("api_key", ServiceHandler.getApiKey());
		httpPost.setHeader("utc_time", ServiceHandler.getUtcTime());
	    httpPost.setHeader("cnonce", ServiceHandler.getCnonce());
	    httpPost.setHeader("version", appUtils.getVersion());
	    httpPost.setHeader("latLng", AppUtils.getLatLng());
	    return httpPost;
	}
	
	private HttpPut addAuthHeaders(HttpPut httpPut, String authenticateHeader) {
		
		final AppUtils appUtils = new AppUtils();
		
		httpPut.setHeader("WWW-Authenticate", authenticateHeader);
		httpPut.setHeader("opaque", ServiceHandler.getOpaque());
		httpPut.setHeader("api_key", ServiceHandler.getApiKey());
		httpPut.setHeader("utc_time", ServiceHandler.getUtcTime());
		httpPut.setHeader("cnonce", ServiceHandler.getCnonce());
		httpPut.setHeader("version", appUtils.getVersion());
		httpPut.setHeader("latLng", AppUtils.getLatLng());
		return httpPut;
	}
	
	/**
	 * Marks this instance as failed and replaces the shared message that callers display.
	 */
	private void flagError(String message) {
		this.errorFlag = "YES";
		ServiceHandler.errorMessage = message;
	}
	
	/**
	 * `method` must be 1, 2 or 3, and `type` must be non-null because `equals` is called on it.
	 */
	public String sendRequest(String url, int method, List params, String type) {
		try {
			final BasicHttpParams httpParameters = new BasicHttpParams();
			
			final int REQ_GET = 1;
			
			final int REQ_POST = 2;
			
			final int REQ_PUT = 3;
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, this.connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParameters, this.socketTimeout);
			
			// A new client is built for each call, so no connection or cookie state carries over
			// between requests.
			final HttpClient httpClient = new DefaultHttpClient(httpParameters);
			
			if( method == REQ_POST ) {
				HttpPost httpPost = new HttpPost(url);
				
				if( params != null ) {
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				}

				if( type.equals("login") ) {
					httpPost = this.addLoginHeaders(httpPost);
				}else if( type.equals("normal") ) {
					httpPost = this.addAuthHeaders(httpPost, "Custom Authentication");
				}
				
				response = httpClient.execute(httpPost);
			}else if( method == REQ_GET ) {
				if( params != null ) {
					// Parameters are form-encoded into the query: for example, a=1 and b="x y"
					// give "?a=1&b=x+y". An empty result adds no "?".
					String format = URLEncodedUtils.format(params, "utf-8");
					if( format != null && !format.equals("") ) {
						url += "?" + format;
					}
				}
				
				HttpGet httpGet = new HttpGet(url);
				
				if( type.equals("login") ) {
					httpGet = this.addLoginHeaders(httpGet);
				}else if( type.equals("normal") ) {
					httpGet = this.addAuthHeaders(httpGet, "Custom Authentication");
				}
				
				response = httpClient.execute(httpGet);
			}else if( method == REQ_PUT ) {
				HttpPut httpPut = new HttpPut(url);
				
				if( params != null ) {
					httpPut.setEntity(new UrlEncodedFormEntity(params));
				}
				
				// login requests are sent without extra headers
				if( !type.equals("login") && type.equals("normal") ) {
					httpPut = this.addAuthHeaders(httpPut, "Custom Authentication");
				}
				
				response = httpClient.execute(httpPut);
			}
			
			// Reads the whole entity into a string; this relies on one of the three branches above
			// having set `response`.
			this.responseBody = EntityUtils.toString(response.getEntity());
		}catch(ConnectTimeoutException exception) {
			Log.e("ServiceHandler Connection Timeout Exception", exception.getMessage());
			this.flagError("Your connection timed out. Please try again.");
			exception.printStackTrace();
		}catch(UnsupportedEncodingException exception) {
			Log.e("ServiceHandler Unsupported Encoding Exception", exception.getMessage());
			this.flagError("Unsupported encoding encountered. Please try again.");
			exception.printStackTrace();
		}catch(ClientProtocolException exception) {
			Log.e("ServiceHandler Client Protocol Exception", exception.getMessage());
			this.flagError("Unsupported client protocol encountered. Please try again.");
			exception.printStackTrace();
		}catch(IOException exception) {
			Log.e("ServiceHandler IO Exception", exception.getMessage());
			this.flagError("Unable to complete your request. Make sure your device is connected to the Internet and try again.");
			exception.printStackTrace();
		}

		return this.responseBody;
	}
}
