/*
 * Gathers small helpers used around the app: reading and writing a line-based file in app-private
 * storage, time in seconds, a random integer, reverse geocoding, share intents, screen
 * orientation, package version lookup, dp-to-pixel conversion, and SHA-512 request signatures. The
 * version and coordinates are static, so a value set through any instance is seen by every later
 * `new AppUtils()`. The `build*Signature` methods each join labelled values into one
 * colon-delimited string and hash it with `sha512Hex`. `writeLines` and `readLines` form a pair
 * around the same file name and separator.
 */
package com.valdavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {

	private final String userDataFileName = "userData.txt";
	
	private final String userCreationKey = "UserCreation";
	
	private final String userDataKey = "userData";
	
	/**
	 * A lone carriage return works as a line break on read-back, because `BufferedReader.readLine`
	 * ends a line at `\r`, `\n` or `\r\n`.
	 */
	private final String lineSeparator = "\r";
	
	/**
	 * Shared by all instances; stays "0.0,0.0" until `setLatLng` is called.
	 */
	private static String latLng = "0.0,0.0";
	
	/**
	 * Null until `setVersion` runs, so callers that read it first get null.
	 */
	private static String version = null;
	
	private final int zeroCode = 0;
	
	private final int oneCode = 1;
	
	private final int twoCode = 2;
	
	private final int threeCode = 3;
	
	private final int fourCode = 4;
	
	/**
	 * The current application version
	 * @param version
	 */
	public void setVersion(String version) {
		// This writes the static field, not per-instance state, so the value outlives this object.
		AppUtils.version = version;
	}
	
	/**
	 * The current application version
	 * @return version
	 */
	public String getVersion() {
		return version;
	}
	
	public String getUserDataKey() {
		return userDataKey;
	}
	
	public String getUserCreationKey() {
		return userCreationKey;
	}
	
	public String getUserDataFileName() {
		return userDataFileName;
	}
	
	public String getLineSeparator() {
		return lineSeparator;
	}
	
	/**
	 * Cache lifetime in seconds (four days)
	 */
	public static long getCacheTtl() {
		// 4 × 60 × 60 × 24 = 345600 seconds.
		return 4 * 60 * 60 * 24;
	}
	
	/**
	 * Key to track the last timestamp the GPS dialog was shown to the user
	 */
	public static String getGpsDialogTimestampKey() {
		return "GPSDialogTimestamp";
	}
	
	public static String getTimestampKey() {
		return "timestamp";
	}
	
	/**
	 * Returns every line of the user data file in order. On any read failure it logs the error and
	 * returns the lines gathered so far, which is an empty list when the file does not exist.
	 */
	private ArrayList readLines(Context context) {
		FileInputStream stream;
		InputStreamReader streamReader;
		BufferedReader reader;
		String out = "";
		ArrayList lines = new ArrayList();
		
		try {
			stream = context.openFileInput(this.getUserDataFileName());
			streamReader = new InputStreamReader(stream, "UTF-8");
			reader = new BufferedReader(streamReader);
			
			// Line terminators are stripped, so "a\rb" comes back as the two entries "a" and "b".
			while((out = reader.readLine()) != null) {
				lines.add(out);
			}
			reader.close();
			return lines;
		} catch(FileNotFoundException e) {
			Log.e("FileReadException", e.getMessage());
			e.printStackTrace();
		}catch(UnsupportedEncodingException e) {
			Log.e("FileReadException", e.getMessage());
			e.printStackTrace();
		}catch(IOException e) {
			Log.e("FileReadException", e.getMessage());
			e.printStackTrace();
		}
		
		return lines;
	}
	
	/**
	 * Writes the lines joined by `separator`, replacing any existing file, and returns false if
	 * anything throws. Every element must be a String, or the cast fails and the method returns
	 * false.
	 */
	public boolean writeLines(String fileName, List lines, String separator, Context context) {
		FileOutputStream stream;
		OutputStreamWriter streamWriter;
		try {
			stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			streamWriter = new OutputStreamWriter(stream);
			int i = 1;
			Iterator iterator = lines.iterator();
			
			while(iterator.hasNext()) {
				streamWriter.append((String) iterator.next());
				// `i` is compared before it increments, so the separator goes only between lines.
				// For example, with ["a","b"] and "\r", the file holds "a\rb" with no trailing
				// separator.
				if(lines.size() != i++) {
					streamWriter.append(separator);
				}
			}
			streamWriter.flush();
			streamWriter.close();	
			stream.flush();
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FileStream", e.getMessage());
			return false;
		}
	}
	
	public ArrayList loadLines(Context context) {
		return readLines(context);
	}
	
	public String readFirstLine(Context context) {
		// Needs at least one stored line; an empty or missing file yields an empty list and
		// `get(0)` throws `IndexOutOfBoundsException`.
		return (String) this.readLines(context).get(zeroCode);
	}
	
	public long getCurrentTimeSeconds() {
		// Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000.
		return System.currentTimeMillis() / 1000;
	}
	
	public static void setLatLng(String coordinates) {
		AppUtils.latLng = coordinates;
	}
	
	public static String getLatLng() {
		return latLng;
	}
	
	/**
	 * Generates a random integer value
	 * both the lower and the upper value are included
	 * @param lower
	 * @param upper
	 * @return int
	 */
	public int randomInt(int lower, int upper) { 	    
	    SecureRandom r = new SecureRandom();
		// Both bounds are inclusive: for (0, 999999999) the bound is 1000000000, giving 0 through
		// 999999999. This requires `upper >= lower`; otherwise the bound is not positive and
		// `nextInt` throws.
		return r.nextInt((upper - lower) + 1) + lower;
	}
	
	public String getCurrentTimeSecondsString() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Returns the locality of the first address for the point. It returns null when no address
	 * comes back or the lookup throws, and may also return null when that address has no locality.
	 */
	public String reverseGeocodeCity(Context context, double latitude, double longitude) {
		Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;
		
		try {
			addresses = geoCoder.getFromLocation(latitude, longitude, oneCode);
			if(addresses.size() > zeroCode) {
				return addresses.get(zeroCode).getLocality();
			}
		} catch (Exception e) {
			Log.e("LocationError", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a fresh `ACTION_SEND` intent with the given MIME type, subject and body text.
	 */
	public Intent createShareIntent(String TYPE, String subject, String body, Intent sharingIntent) {
		sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType(TYPE);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		return sharingIntent;
	}
	
	public void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * `'C'` gives the version code as a string and `'N'` gives the version name. Any other
	 * character, or a package name the manager cannot find, leaves "N/A".
	 */
	public String getPackageVersion(PackageManager packageManager, String packageName, char type) {
		String returnValue = "N/A";
		
		switch(type) {
			case 'C':
				try {
					returnValue = String.valueOf(packageManager.getPackageInfo(packageName, zeroCode).versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 'N':
				try {
					returnValue = packageManager.getPackageInfo(packageName, zeroCode).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
		}
		
		return returnValue;
	}
	
	public static float dpToPx(float dp, Context context){
	    // Scales by `densityDpi / 160`; for example, 10 dp at 480 dpi gives 10 × 3 = 30 px.
	    float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);        
	    return px;
	}
	
	/**
	 * Locks the activity to the orientation it currently has; any value other than portrait,
	 * including undefined, locks to landscape. `unlockOrientation` releases the lock back to
	 * sensor control.
	 */
	public void applyOrientation(Resources resources, Activity activity) {
		final Configuration config = resources.getConfiguration();
		switch(config.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}
	}
	
	/**
	 * Returns 128 lowercase hex characters, or null if SHA-512 is unavailable. The input is
	 * encoded with the platform default charset before hashing.
	 */
	public String sha512Hex(String raw) {
		String digest = null;
		
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
			byte[] bytes = messageDigest.digest(raw.getBytes());
			
			StringBuilder hexString = new StringBuilder();
			
			for(int i = 0; i < bytes.length; i++) {
				// Adding 0x100 forces three hex digits, and `substring(1)` keeps the last two, so
				// leading zeros survive. For example, byte 0x0a gives 10 + 256 = 266, which is
				// "10a" and becomes "0a".
				hexString.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			digest = hexString.toString();
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return digest;
	}
	
	public String buildLoginSignature(String email, String passwordHash, String utcTime, String cnonce) {
		// The labels, their order and the colons are all hashed, so changing any of them produces
		// a different digest.
		String digest = "cnonce:" + cnonce + ":email:" + email + ":hashed_password:" + passwordHash + ":utc_time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildNearbySignature(String cnonce, String apiSecret, String apiKey, String userId, int radius, String utcTime) {
		// `apiSecret` must be at least 256 characters, or `substring` throws
		// `StringIndexOutOfBoundsException`. Its first 128 characters go near the front of the
		// string and the next 128 near the end.
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":user_id:" + userId + ":radius:" + String.valueOf(radius) + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildUserSignature(String cnonce, String apiSecret, String apiKey, String userId, String utcTime) {
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":user_id:" + userId + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildCitySignature(String cnonce, String apiSecret, String apiKey, String userId, String cityId, String utcTime) {
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":user_id:" + userId + ":city_id:" + cityId + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildProfileSignature(String cnonce, String apiSecret, String apiKey, String userId, String cityId, String utcTime, String name, String email) {
		// The order here differs from the other builders: name and email come before `city_id`,
		// and `user_id` follows `city_id`.
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":name:" + name + ":email:" + email + ":city_id:" + cityId + ":user_id:" + userId + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildReportSignature(String cnonce, String apiSecret, String apiKey, String userId, String utcTime, String reportType, String occurredIn, String reportDesc, String versionName, String versionCode, String osVersion, String device, String model, String product, String brand, String display, String cpuArchitecture, String manufacturer, String ram, String apps) {
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":user_id:" + userId + ":report_type:" + reportType + ":occurred_in:" + occurredIn + ":reportDesc:" + reportDesc + ":version_name:" + versionName + ":version_code:" + versionCode + ":android_version:" + osVersion + ":device:" + device + ":model:" + model + ":product:" + product+ ":brand:" + brand + ":display:" + display + ":cpu:" + cpuArchitecture + ":manufacturer:" + manufacturer + ":totalMem:" + ram + ":apps:" + apps + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		return this.sha512Hex(digest);
	}
	
	public String buildChangePasswordSignature(String cnonce, String apiSecret, String apiKey, String userId, String utcTime, String currentPassword, String newPassword, String newMatchPassword, boolean isSet) {
		
		// Only the three password values and the shared fields enter the digest.
		String digest = "cnonce:" + cnonce + ":api_secret1:" + apiSecret.substring(zeroCode, 128) + ":api_key:" + apiKey + ":user_id:" + userId + ":cpassword:" + currentPassword + ":npassword:" + newPassword + ":cnpassword:" + newMatchPassword + ":api_secret2:" + apiSecret.substring(128, 256) + ":request-utc-time:" + utcTime;
		
		return this.sha512Hex(digest);
	}
}
