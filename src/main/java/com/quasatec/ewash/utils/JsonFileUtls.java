/*
 * Caches JSON text in one file per SaveFileType under ProjectApplication.CACHE_DIR. saveJsonData
 * copies a string into the file that getFilePath picks, and readJsonData reads the same file back.
 * Both catch their I/O failures, so a caller sees either nothing written or an empty string
 * returned, never an exception.
 */
package com.quasatec.ewash.utils;

import android.text.TextUtils;

import com.galrario.struct.ProjectApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class JsonFileUtls {
	
	private static String activityFillName = "activitylist.txt";
	private static String priceFillName = "pricelist.txt";
	private static String orderFileName = "orderlist.txt";
	private static String addressFileName = "addresslist.txt";
	private static String loadingImgUrl = "loadingimg.txt";
	/**
	 * Null or empty data is skipped, so an earlier cached file stays as it was; otherwise
	 * FileWriter truncates and fully overwrites the file.
	 */
	public static void saveJsonData(SaveFileType saveFlag,String jsonData){
		if(!TextUtils.isEmpty(jsonData)){
			String saveFile = getFilePath(saveFlag);
			 try (BufferedReader in = new BufferedReader(new StringReader(jsonData));
			  BufferedWriter out = new BufferedWriter(new FileWriter(saveFile))) {
			  int len = 0;
			  char[] buff = new char[1024];
			  while ((len = in.read(buff)) != -1) {
			   out.write(buff,0,len);
			  } 
			  out.flush();
			} catch (IOException e) {
			   e.printStackTrace();
			}
		}
	}
	
	public static String readJsonData(SaveFileType saveFlag) {
		String s;
		String json = "";
		try {
			String sfile = getFilePath(saveFlag);
			FileReader ins = new FileReader(sfile);
			BufferedReader readBuf = new BufferedReader(ins);

			// Lines are joined without their line breaks, which still parses as JSON; a missing
			// file or any read error makes the result "".
			s = readBuf.readLine();
			while (s != null) {
				json += s;
				s = readBuf.readLine();
			}
			readBuf.close();
		} catch (Exception ex) {
			json = "";
		}

		return json;
	}
	/**
	 * A flag that matches no branch, including null, leaves the path as "", so opening it fails
	 * and the callers' catch blocks take over.
	 */
	private static String getFilePath(SaveFileType saveFlag){
		String saveFile = "";
		if(saveFlag == SaveFileType.ACTIVITY){
			saveFile = ProjectApplication.CACHE_DIR + activityFillName;
		}else if(saveFlag == SaveFileType.ORDER){
			saveFile = ProjectApplication.CACHE_DIR + orderFileName;
		}else if(saveFlag == SaveFileType.PRICE){
			saveFile = ProjectApplication.CACHE_DIR + priceFillName;
		}else if(saveFlag == SaveFileType.ADDRESS){
			saveFile = ProjectApplication.CACHE_DIR + addressFileName;
		}else if(saveFlag == SaveFileType.LOADINGIMG){
			saveFile = ProjectApplication.CACHE_DIR + loadingImgUrl;
		}
		return saveFile;
	}
	
}
