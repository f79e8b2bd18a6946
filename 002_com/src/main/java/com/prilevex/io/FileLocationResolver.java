/*
 * Builds the app's storage paths once, at construction. A downloads folder and an AppFiles folder
 * go under the external storage root, in a subfolder named by AppInfo.getRequestInfo(), and a
 * Picked folder goes under the app's private data directory. The path getters join file names onto
 * these roots and create intermediate directories through ensureDirectoryExists where needed.
 * createRootFolders makes all three roots up front, and SD card candidates are probed lazily and
 * cached.
 */
package com.prilevex.io;

import android.os.Environment;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.convert.C;
import com.prilevex.convert.ConvertOption;
import com.prilevex.info.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FileLocationResolver {

	private String downloadsPath;
	private String pickedPath;
	private String appFilesPath;

	private String sdCardRootPath;
	private String[] allSdCardPaths;
	
	public String getDownloadsPath(){
		return downloadsPath;
	}
	
	public String getPickedPath(){
		return pickedPath;
	}
	
	public String getAppFilesPath(){
		return appFilesPath;
	}
	
	public FileLocationResolver(){
		sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Trailing slashes are stripped so the "/" joins below never produce a double slash.
		if(sdCardRootPath.endsWith("/"))
			sdCardRootPath = sdCardRootPath.substring(0, sdCardRootPath.length() - 1);
		
		String appRootPath = AppContext.getApplication().getApplicationInfo().dataDir;
		if(appRootPath.endsWith("/"))
			appRootPath = appRootPath.substring(0, appRootPath.length() - 1);
		
		downloadsPath = sdCardRootPath + "/" + AppInfo.getRequestInfo() + "/Downloads";
		pickedPath = appRootPath + "/Picked";
		appFilesPath = sdCardRootPath + "/" + AppInfo.getRequestInfo() + "/AppFiles";

	}
	
	private String getDownloadedFileName(String fileUri, String fileType){
		// A fileType without a dot is treated as an extension and prefixed with the MD5 of the
		// URI, so the same URI always maps to the same file. A value containing a dot is used as
		// the whole file name.
		if(!fileType.contains(".")){
			String md5 = C.toType(fileUri, String.class, ConvertOption.MD5);
			return md5 + "." + fileType;
		}
		
		return fileType;
	}
	
	private String getPickedFileName(String fileType){
		if(!fileType.contains(".")){
			// A random UUID gives a new name on every call.
			String uniqueName = UUID.randomUUID().toString();
			return uniqueName + "." + fileType;
		}
		
		return fileType;
	}
	
	public String[] getAllSdCardPaths(){
		if(allSdCardPaths == null){
			allSdCardPaths = findAllSdCardPaths(sdCardRootPath);
		}
		
		return allSdCardPaths;
	}
	
	private static String[] findAllSdCardPaths(String path){
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		
		// rootPath keeps the path up to its second slash, e.g. "/storage/emulated/0" gives
		// "/storage/", and the two SD card folder names are checked under it.
		int index = path.indexOf('/', 1);
		String rootPath = path.substring(0, index + 1);
		String[] globalSdCardNames = new String[]{"external_sd", "extSdCard"};
		for (String sdCardName : globalSdCardNames) {
			String globalSdCard = rootPath + sdCardName;
			if((new File(globalSdCard)).exists())
				paths.add(globalSdCard);
		}
		
		String[] result = new String[paths.size()];
		paths.toArray(result);
		
		return result;
	}
	
	public void createRootFolders() throws Exception{
		createRootFolder("/", downloadsPath);
		createRootFolder("/", pickedPath);
		createRootFolder("/", appFilesPath);
	}
	
	private void createRootFolder(String rootPath, String path) throws Exception{
		if(!ensureDirectoryExists(rootPath, path)){
			throw new Exception(String.format("无法创建目录%s/%s", rootPath, path));
		}
	}
	
	public String getDownloadedFilePath(String fileUri, String fileType){
		if(StringHelper.isNullOrEmpty(fileType)){
			// The extension comes from the last path segment, without query or fragment.
			String name = fileUri.split("[?#]")[0];
			name = name.substring(name.lastIndexOf("/") + 1);
			int index = name.lastIndexOf(".");
			if(index == -1)
				fileType = "dat";
			else
				fileType = name.substring(index + 1);
		}
		
		return downloadsPath + "/" + getDownloadedFileName(fileUri, fileType);
	}
	
	public String getPickedFilePath(String fileType){
		return pickedPath + "/" + getPickedFileName(fileType);
	}
	
	public String getFilePath(String relativeUri){
		int index = relativeUri.lastIndexOf("/");
		// Directories are created only when relativeUri has a folder part, and the path is
		// returned whether or not creation succeeded.
		if(index >= 0){
			ensureDirectoryExists(appFilesPath, relativeUri);
		}
		
		return appFilesPath + "/" + relativeUri;
	}
	
	public String getFolderPath(String fileFolder){
		ensureDirectoryExists(appFilesPath, fileFolder);
		return appFilesPath + "/" + fileFolder;
	}
	
	private static boolean ensureDirectoryExists(String rootPath, String path){
		String[] folders = path.split("/");
		File file = new File(rootPath);
		
		int len = folders.length - 1;
		// A last segment containing a dot is taken as a file name and not created; e.g.
		// "a/b/c.txt" creates only "a" and "a/b".
		if(folders[folders.length - 1].contains("."))
			len--;
		for(int i = 0; i <= len; i++){
			String folderName = folders[i];
			file = new File(file, folderName);
			if(!file.exists()){
				if(!file.mkdir())
					return false;
			}
		}
		return true;
	}
	
	
}
