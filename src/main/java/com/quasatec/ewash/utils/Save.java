/*
 * Persists session, user profile, token, location and first-launch values in one private
 * SharedPreferences file. A caller sets the public fields and calls a save method, or calls a load
 * method and then reads the fields. Each method opens the preferences afresh, so separate
 * instances share nothing but that file. Every write ends with commit(), which blocks until the
 * values are stored.
 */
package com.quasatec.ewash.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Save {
	/**
	 * Name of the single preference file every method uses; the constants below are its keys.
	 */
	private final String SAVE_NAME     ="com.quasatec.ewash"; 
	private final String SESSIONID     ="SESSION_ID"; 
	private final String USERNAME      ="USERNAME"; 
	private final String PASSWORD      ="PASSWORD"; 
	private final String USERID        ="USERID"; 
	private final String TEL           ="TEL"; 
	private final String REFERRERCODE  ="REFERRERCODE"; 
	private final String BIRTHDAY      ="BIRTHDAY"; 
	private final String SEX           ="SEX"; 
	private final String ADDRESS       ="ADDRESS";
	private final String PHOTOURL      ="PHOTOURL";
	private final String AUTOLOGIN     ="AUTOLOGIN";
	private final String TOKEN_ID      ="TOKEN_ID";
	private final String FIRSTOPEN     ="FIRSTOPEN";
	private final String LATITUDE      ="LATITUDE";
	private final String LONGITUDE     ="LONGITUDE";
	private final String BDADDRESS     ="BDADDRESS";
	
	/**
	 * Filled by loadUser, loadToken and loadLocation, with null for any string key that was never
	 * stored.
	 */
	public String sessionId; 
	public String userName;
	public String password; 
	public String userId; 
	public String tel; 
	public String referrerCode; 
	public String birthday; 
	public String sex; 
	public String address;
	public String photoUrl;
	public String token_id;
	public String latitude;
	public String longitude;
	public String BDaddress;
	/**
	 * In-memory copy of the auto-login flag; isLogin ignores it and reads storage instead.
	 */
	public boolean autoLogin;
	
	/**
	 * Writes the user fields, password included, but not the token, location or first-open keys; a
	 * null field is passed to putString, which SharedPreferences treats as removing that key.
	 */
	public void saveUser(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SESSIONID,sessionId);
		editor.putString(USERID,userId);
		editor.putString(USERNAME,userName);
		editor.putString(PASSWORD,password);
		editor.putString(REFERRERCODE,referrerCode);
		editor.putString(BIRTHDAY,birthday);
		editor.putString(SEX,sex);
		editor.putString(PHOTOURL,photoUrl);
		editor.putString(TEL,tel);
		editor.putBoolean(AUTOLOGIN, autoLogin);
		editor.putString(ADDRESS,address);
		editor.commit();
	}

	public void saveToken(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(TOKEN_ID,token_id);
		editor.commit();
	}
	
	public void loadToken(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		token_id = sp.getString(TOKEN_ID, null);
	}
	
	/**
	 * Absent keys load as null, and autoLogin as false; after logout the string keys load as ""
	 * instead of null.
	 */
	public void loadUser(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		sessionId = sp.getString(SESSIONID, null);
		userId = sp.getString(USERID, null);
		userName = sp.getString(USERNAME, null);
		password = sp.getString(PASSWORD, null);
		referrerCode = sp.getString(REFERRERCODE, null);
		birthday = sp.getString(BIRTHDAY, null);
		sex = sp.getString(SEX, null);
		photoUrl = sp.getString(PHOTOURL, null);
		tel = sp.getString(TEL, null);
		autoLogin = sp.getBoolean(AUTOLOGIN, false);
		address = sp.getString(ADDRESS, null);
	}
	
	/**
	 * Reflects only what the last saveUser or logout stored, not the current autoLogin field.
	 */
	public boolean isLogin(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		return sp.getBoolean(AUTOLOGIN, false);
	}
	
	/**
	 * Overwrites each user key with "" rather than removing it and sets auto-login to false;
	 * token, location and first-open keys keep their values.
	 */
	public void logout(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SESSIONID,"");
		editor.putString(USERID,"");
		editor.putString(PASSWORD,"");
		editor.putString(USERNAME,"");
		editor.putString(REFERRERCODE,"");
		editor.putString(PHOTOURL,"");
		editor.putString(BIRTHDAY,"");
		editor.putString(SEX,"");
		editor.putString(TEL,"");
		editor.putString(ADDRESS,"");
		editor.putBoolean(AUTOLOGIN, false);
		editor.commit();
	}
	
	/**
	 * Accepts any Context, unlike the user methods, and writes only the three location keys.
	 */
	public void saveLocation(Context mcontext)
	{
		SharedPreferences sp = mcontext.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LATITUDE,latitude);
		editor.putString(LONGITUDE,longitude);
		editor.putString(BDADDRESS,BDaddress);
		editor.commit();
	}
	
	public void loadLocation(Context mcontext)
	{
		SharedPreferences sp = mcontext.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		latitude = sp.getString(LATITUDE, null);
		longitude = sp.getString(LONGITUDE, null);
		BDaddress = sp.getString(BDADDRESS, null);
	}
	
	/**
	 * Stores false under FIRSTOPEN; isFirstOpen returns its default of true until this has been
	 * called once.
	 */
	public void saveFirstOpen(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FIRSTOPEN, false);
		editor.commit();
	}
	
	public boolean isFirstOpen(Activity activity)
	{
		SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME,Context.MODE_PRIVATE); 
		return sp.getBoolean(FIRSTOPEN, true);
	}
}
