/*
 * Saves and loads whole text files in a fixed folder on external storage, with a check for whether
 * that folder exists. Every method is static and builds the same folder path on each call.
 * Failures are reported through the returned string rather than by throwing: saved returns "e" on
 * error, and load returns "e" when the file cannot be read.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTool {
	static String TAG = "FileTool";
	private static Context context;
	/**
	 * The constructor stores nothing, so instances carry no state.
	 */
	public FileTool(Context c){
	}
	/**
	 * Checks only the folder, not any file inside it.
	 */
	public static boolean Exists(){
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ziko.renaisrc/";

		File dirFile = new File(dirPath);
		
		return dirFile.exists();
	}
	/**
	 * Returns "" on success and "e" on failure; mkdir creates only the last folder level, so the
	 * external storage root must already exist.
	 */
	public static String saved(String mfilename,String fileContent){
         String content="";
         String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ziko.renaisrc/";
    		File dirFile = new File(dirPath);
    		if(!dirFile.exists()){
    			dirFile.mkdir();
    		}
    		File file = new File(dirPath + mfilename);
    		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
			try{
	            // getBytes uses the platform default charset, which on Android is UTF-8, the same
	            // charset load decodes with.
	            outStream.write(fileContent.getBytes());
	            outStream.close();
			}catch(IOException e){
				content="e";
				try{outStream.close();}catch(IOException e1){}
			}
		} catch (FileNotFoundException e) {
			content="e";
		}
		return content;
    	
	}
	public static String load(String mfilename){
	    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ziko.renaisrc/";
		File file = new File(dirPath + mfilename);
		// This "e" stays the result when the file is missing or reading fails, the same marker
		// saved uses.
		String json="e";
		FileInputStream fis = null;
		try {
			Log.i(TAG, "文件已保存");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024]; //buffer for portion of file
			int len; //number of bytes we got
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// The whole file is gathered before decoding, so multi-byte UTF-8 characters split
			// across two 1024-byte chunks are still decoded correctly.
			while ((len = fis.read(buffer)) != -1) 
			  byteArrayOutputStream.write(buffer, 0, len); //read the bytes
			
			byte[] data = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close(); //done with the byteArrayOutputStream for now

			fis.close(); // done with the file for now
			// we have all the bytes now   
			json = new String(data, "UTF-8");
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// A second close after the normal path is harmless; this one covers the paths where an
			// exception skipped it.
			if (fis != null)
				try { fis.close(); } catch (IOException e) {}
		}
	    return json;
	}
}
