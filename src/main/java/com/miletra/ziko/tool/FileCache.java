/*
 * Caches bitmaps as files, one per image URL, under a folder chosen once by a lazily built single
 * instance. savaBmpData and getBmp turn the URL into a flat file name with the same character
 * replacements, so a bitmap saved for a URL is found again under that URL. Saving deletes any
 * older file and hands the bitmap to writeToFile, which stores it as JPEG. getBmp decodes the file
 * back and returns null when it is missing or cannot be read.
 */
package com.miletra.ziko.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//管理缓存图片
public class FileCache {
	
	/**
	 * The single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static FileCache fileCache = null;
	private String strImgPath = null;//缓存图片路径

	/**
	 * The cache root is chosen once, at construction: external storage if it is mounted, else this
	 * app's own /data/data folder. Both roots end in /vp/images/.
	 */
	private FileCache()
	{
		String strPathHead = null;

		//指定缓存路径
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))//有sd卡
			strPathHead = Environment.getExternalStorageDirectory().toString();
		else strPathHead = "/data/data/"+"net.bratabex.mobile.miletra";//没sd卡   路径根目录
			
		strImgPath = strPathHead + "/vp/images/";	
	}

	public static FileCache getInstance()
	{
		if(fileCache == null)
		{
			fileCache = new FileCache();
		}
		return fileCache;
	}

	//传入图片地址，保存到缓存
	public boolean savaBmpData(String imgurl,Bitmap bmp)
	{
		//转换出图片名字
		String imgName = imgurl.replace("/", "@");
		imgName = imgName.replace(".", "#");
		imgName = imgName.replace(":", "&");
	
		File imgFileDirs = new File(strImgPath);//文件夹
		//如果路径不存在，则新建...
		if(!imgFileDirs.exists())
			imgFileDirs.mkdirs();

		File fImg = new File(strImgPath + imgName);
		if(fImg.exists())
		{
			 fImg.delete();
		}
	
		// The result is true only when a non-null bitmap was compressed and the stream flushed and
		// closed without an exception.
		return writeToFile(bmp,fImg);
	}

	//传入图片地址，返回图片(从缓存)
	public Bitmap getBmp(String imgurl)
	{
		//转换出图片名字
		String imgName = imgurl.replace("/", "@");
		// These must match the replacements in savaBmpData exactly, or lookups miss the files
		// saved there.
		imgName = imgName.replace(".", "#");
		imgName = imgName.replace(":", "&");

		File imgFile = new File(strImgPath + imgName);

		if(imgFile.exists())//图片存在
		{
			try {
				FileInputStream fis = new FileInputStream(imgFile);
				 // decodeStream returns null for data it cannot decode, so a corrupt cache file
				 // also ends in a null result.
				 Bitmap bmp = BitmapFactory.decodeStream(fis);
				 fis.close();
				 return bmp;//返回图片
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else//图片不存在
			Log.v("提醒","要请求的图片文件不存在");
		
		// Reached when the file is missing or reading it threw an IOException.
		return null;
	}

	//把图片写到缓存文件
	private boolean writeToFile(Bitmap bmp,File file)
	{
		FileOutputStream fos = null;

		try {
			//如果已存在
			if(file.exists())
			{
				file.delete();
			}
			
			try
			{
				fos = new FileOutputStream(file);//创建文件流
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				
				// For a null bitmap the stream is still opened, so an empty file is left behind
				// and false is returned.
				if(bmp != null)
				{			
					// Every image is stored as JPEG at quality 100, whatever the URL's extension,
					// so any alpha channel is lost.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);//压缩后写到bos.
					bos.flush();//输出 
					bos.close();//关闭
					
					return true;
				}
				
				bos.close();
			} 
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		finally
		{
			// On the normal paths bos.close has already closed fos; this close covers the paths
			// where an exception skipped it.
			if(fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.v("错误","图片写入缓存文件错误");
				}
		}

		return false;
	}

}
