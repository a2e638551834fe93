/*
 * Keeps a disk cache of text responses and bitmaps under an SzSdk folder, with one file per URL
 * named by the URL's MD5 hex digest, split into txCache and imgCache subfolders. Every read, write
 * and delete rebuilds its path through getDataDir and the subfolder getters, which create missing
 * folders on each call, so no setup call is needed first. checkCacheClean prunes images by age and
 * by zero length, wipes every image when free space falls below 20 MB, and keeps text entries only
 * from the current day. The two clear methods empty one folder on a background pool. All methods
 * are static and share no state beyond the files themselves.
 */
package com.draleza.sdk.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzThreadManage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SzFileCaChe {
	
	/**
	 * 得到缓存文件的最后修改时间
	 * @param url
	 * @return 0-没有 不为0就是时间毫秒数
	 */
	public static long getTxCacheLastModifiedTime(String url){
		// File.lastModified gives 0 when the file is absent, so a 0 return means there is no cache
		// entry for this url.
		String path = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
		File f = new File(path);
		return f.lastModified();
	}
	
	/**
	 * 文本缓存目录的 文件路径
	 * @return
	 */
	public static String getTxCacheDir(){
		// The folder is created on demand, so callers can open files in it right away; getDataDir
		// likewise creates the parent folder.
		String dirPath = getDataDir() +  File.separator + "txCache";
		File dbFolder = new File(dirPath);
		if (!dbFolder.exists()) {
			dbFolder.mkdirs();
		}
		return dirPath;
	}
	
	/**
	 * 写文本缓存
	 * @param url 请求地址
	 * @param data 数据
	 */
	public static void writeTxCacheData(String url,String data){
		try {
			// The same url always maps to the same 32-character name, so a later write replaces
			// the earlier entry.
			String path = getTxCacheDir() + File.separator + getMD5Str(url);
			File saveFile = new File(path);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			} 
			// FileOutputStream truncates the file, so the old content is fully replaced; getBytes
			// uses the platform default charset, the same one readTxCaCheData decodes with.
			FileOutputStream fos = new FileOutputStream(path);
			byte[] bytes = data.getBytes();
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// Any failure, including a null data argument, is only printed, and the caller is not
			// told that nothing was stored.
			e.printStackTrace();
		}
	}
	
	/**
	 * url地址
	 * 读取文本缓存数据
	 * @param url
	 * @return
	 */
	public static String readTxCaCheData(String url){
		StringBuilder strBuild = new StringBuilder();
		String path = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
		File sd = new File(path);
		if (sd.exists()) {
			BufferedInputStream bis = null;
			// The buffer is a read chunk, not a size limit: the loop appends every chunk, so files
			// over 1 MB are still read whole.
			byte[] b = new byte[1024 * 1024];// 1M的空间 够用了
			int len = 0;
			try {
				bis = new BufferedInputStream(new FileInputStream(sd));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((len = bis.read(b)) != -1) {
					bytes.write(b, 0, len);
				}
				strBuild.append(new String(bytes.toByteArray()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// An empty string comes back both when the file is missing and when reading fails.
		return strBuild.toString();
	}
	
	/**
	 * Removes one text entry; a missing file is ignored.
	 */
	public static void deleteTxCache(String url){
		String path = SzFileCaChe.getTxCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
		File sd = new File(path);
		if(sd.exists()){
			sd.delete();
		}
	}
	
	public static void clearTxtCache(){
		// Deletion runs on a pool thread, so this returns before the files are gone; only plain
		// files are removed, since File.delete fails on a non-empty subfolder.
		SzThreadManage.getSomeThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String path = getTxCacheDir();
				File sd = new File(path);
				if (sd.exists() && sd.isDirectory()) {
					File[] files = sd.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							file.delete();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 返回图片本地缓存的路径
	 * @return
	 */
	public static String getImgCacheDir(){
		String dirPath = getDataDir() +  File.separator + "imgCache";
		File dbFolder = new File(dirPath);
		if (!dbFolder.exists()) {
			dbFolder.mkdirs();
		}
		return dirPath;
	}	
	
	/**
	 * 添加图片到本地
	 * @param url
	 * @param bitmap
	 */
	public static void addBitmap(String url, Bitmap bitmap) {
		// A null bitmap, such as one from a failed decode, is logged and nothing is written.
		if(bitmap == null){
			SzLogger.error("SzFileCaChe::addBitmap:bitmap==null");
			return;
		}
		try {
			String path = getImgCacheDir() + File.separator + getMD5Str(url);
			File saveFile = new File(path);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(path);
			try {
				// Every image is re-encoded as JPEG at quality 100 whatever its source format;
				// getBitmap reads it back through BitmapFactory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzException.saveLog(e.toString());
		}
	}

	/**
	 * 通过url获取本地图片
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap iconBit = null;
		String path = getImgCacheDir() + File.separator + getMD5Str(url);
		File imgFile = new File(path);
		if (imgFile.exists()) {
			// decodeFile yields null for an unreadable or empty file, so a null return covers both
			// a miss and a bad entry.
			iconBit = BitmapFactory.decodeFile(path);
		}
		return iconBit;
	}
	
	/**
	 * 清理图片缓存
	 */
	public static void clearImgCache(){
		// Same background deletion as clearTxtCache, applied to the image folder.
		SzThreadManage.getSomeThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String path = getImgCacheDir();
				File sd = new File(path);
				if (sd.exists() && sd.isDirectory()) {
					File[] files = sd.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							file.delete();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 删除某个图片的缓存
	 * @param url
	 */
	public static void deleteImgCache(String url){
		String path = SzFileCaChe.getImgCacheDir() + File.separator + SzFileCaChe.getMD5Str(url);
		File sd = new File(path);
		if(sd.exists()){
			sd.delete();
		}
	}
	
	/**
	 * 检查缓存是否过期如果过期清除
	 */
	public static void checkCacheClean(){
		/** 超过2天就删除数据 */
		long twoDaysMillis  = 2 * 24  * 60 * 60 * 1000L ;
		// One timestamp is taken for the whole run, so every file is judged against the same
		// moment; the two-day limit above is 172,800,000 ms.
		long currentTime = System.currentTimeMillis(); 
		boolean isDeleteAllData = false;
		__checkMemory:{
			/** 当内存小于20M时 全部清理 */
			long requireMemory = 20 * 1024 * 1024;
			long currentMemory = getAvailableInternalMemorySize();
			// 20 MB is 20,971,520 bytes; for example, 5,000 free blocks of 4,096 bytes give
			// 20,480,000, below the limit, so every image is deleted. The flag is not used for
			// text files.
			if(currentMemory < requireMemory){
				isDeleteAllData = true;
			}
			System.out.println("memory size:"+(currentMemory/1024/1024));
		}
		
		__checkImage:{
			File sd = new File(getImgCacheDir());
			if (sd.isDirectory()) {
				File[] files = sd.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						// Example: a file touched 50 hours ago gives 180,000,000 ms, above
						// 172,800,000, so it is deleted; zero-length files are deleted regardless
						// of age.
						long sinceTime = currentTime - file.lastModified();
						if (sinceTime > twoDaysMillis
								|| isDeleteAllData
								|| file.length() == 0) {
							file.delete();
						}
					}
				}
			}
		}
		Date nowDate = new Date(currentTime);
		__checkTxt:{
			File sd = new File(getTxCacheDir());
			if (sd.isDirectory()) {
				File[] files = sd.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						Date fileDate = new Date(file.lastModified());
						// Text entries survive only if written on the same local calendar day as
						// now, so an entry written at 23:59 is deleted by a check at 00:01.
						if(nowDate.getYear() == fileDate.getYear() 
								&& nowDate.getMonth() == fileDate.getMonth() 
								&& nowDate.getDate() == fileDate.getDate()){
							// 就是说 同一天的 就不删除
						} else {
							file.delete();	
						}
					}
				}
			}
		}
	}
	
	/**
	 * 获得剩余内存空间大小
	 * @return
	 */
	public static long getAvailableInternalMemorySize() {  
		 long size = 0; 
		 // Measures external storage, or the internal data partition when it is not mounted: the
		 // same place getDataDir keeps the cache.
		 String status = Environment.getExternalStorageState();
		 if (Environment.MEDIA_MOUNTED.equals(status)) {
			 File path = Environment.getExternalStorageDirectory(); 
		        //取得sdcard文件路径  
		        StatFs sf = new StatFs(path.getPath());  
		        //获取单个数据块的大小(Byte)  
		        long blockSize = sf.getBlockSize();  
		        //获取所有数据块数  
		        long allBlocks = sf.getBlockCount();  
		        //获取空闲数据块数  
		        long availableBlocks = sf.getAvailableBlocks();  
		        Log.d("dd", "block大小:"+blockSize+",block数目:"+allBlocks+",总大小:"+blockSize*allBlocks/1024+"KB");  
		        Log.d("dd", "可用的block数目：:"+availableBlocks+",剩余空间:"+availableBlocks*blockSize/1024+"KB");  
	        	// Both factors are declared long here, so the product cannot overflow int.
	        	size = availableBlocks * blockSize;
		    } else {
		        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		        // The cast widens before multiplying; for example, 1,000,000 blocks of 4,096 bytes
		        // make 4,096,000,000, past the int range.
		        size = (long) sf.getAvailableBlocks() * sf.getBlockSize();
		    }
        return size;  
	}  
	
	
	/**
	 * Hashes the UTF-8 bytes of str and writes each of the 16 digest bytes as two lowercase hex
	 * digits, giving the 32-character name used for every cache file.
	 */
	public static String getMD5Str(String str) {  
        MessageDigest messageDigest = null;  
        try {  
            messageDigest = MessageDigest.getInstance("MD5");  
            messageDigest.reset();  
            messageDigest.update(str.getBytes("UTF-8"));  
        } catch (NoSuchAlgorithmException e) {  
            // If MD5 is unavailable, the whole process exits here.
            System.exit(-1);  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }  
        byte[] byteArray = messageDigest.digest();  
        StringBuffer md5StrBuff = new StringBuffer();  
        for (int i = 0; i < byteArray.length; i++) {              
            // Integer.toHexString drops a leading zero, so byte 0x0A gives "a" and is padded to
            // "0a", while 0xF3 gives "f3" unchanged.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)  
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));  
            else  
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));  
        }  
        return md5StrBuff.toString();  
    } 
	
	/**
	 * 得到sdk存储数据的 文件夹 名称
	 * @return
	 */
	public static String getDataDir() {
		String dataDirPath;
		// The choice is made on each call, so cache paths move between external storage and app
		// storage if the mount state changes between calls.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			dataDirPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator + "SzSdk";
		} else {
			// SzApplication.getInstance() must already be set up whenever storage is not mounted,
			// or this line fails.
			dataDirPath = SzApplication.getInstance().getFilesDir().getParent() +
					File.separator + "SzSdk";
		}
		File dbFolder = new File(dataDirPath);
		if (!dbFolder.exists()) {
			dbFolder.mkdirs();
		}
		return dataDirPath;
	}
	
	/**
	 * 递归求取目录文件大小(MB)
	 * @param dir
	 * @return
	 */
	public static double getDirSize(File dir){

        // Sizes are summed recursively in megabytes; for example, a folder holding files of
        // 3,145,728 and 1,048,576 bytes returns 3.0 + 1.0 = 4.0.
        double size=0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if(children != null && children.length > 0){
                	for (File f : children) {
                		size += getDirSize(f);
                	}	
                }
            } else {
                size=(double)dir.length()/1024/1024;//size = length/1024/1024 MB
            }
         } else {
              // A missing path contributes 0 after printing a notice.
              System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
         }
         return size;
     }
	
}
