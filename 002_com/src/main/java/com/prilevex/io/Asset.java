/*
 * Describes one file by its URI string and gives access to its contents. The constructor derives
 * the name, the lowercased extension and a registry key from the URI once. Content type and MIME
 * type are then looked up in FileInfo on each call. Reading goes through openRead, which dump and
 * readAllBytes both use, and writeImage encodes a Bitmap into the same path.
 */
package com.prilevex.io;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Asset {
	
	private String fileName;
	private String fileType;
	private String uniqueFileType;
	private String uri;
	private Asset.Location location;

	public Asset(File file){
		this(file, null);
	}
	
	public Asset(String fileUri){
		this(fileUri, null);
	}
	
	public Asset(File file, FileContentType contentType){
		this(file.getAbsolutePath(), contentType);
	}

	@SuppressLint("DefaultLocale")
	public Asset(String fileUri, FileContentType contentType){
		// Example: "/sdcard/a/Clip.MP4" with Audio gives fileName "Clip.MP4", fileType "mp4" and
		// uniqueFileType "mp4a".
		uri = fileUri;
		fileName = getFileName(fileUri);
		fileType = getFileType(fileUri).toLowerCase();
		uniqueFileType = FileInfo.resolveUniqueFileType(fileType, contentType);
		location = fileUri.startsWith("http://") || fileUri.startsWith("https://") ? Location.Web : Location.Local;
	}
	
	public String getFileUri() {
		return uri;
	}
	
	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}
	
	public FileContentType getContentType(){
		return FileInfo.getContentType(uniqueFileType);
	}
	
	public String getHttpMimeType(){
		return FileInfo.getMimeType(uniqueFileType);
	}
	
	public Asset.Location getLocation(){
		return location;
	}
	
	/**
	 * Opens the URI as a local file path, so it throws FileNotFoundException when no such file
	 * exists.
	 */
	public InputStream openRead() throws FileNotFoundException{
		return new FileInputStream(uri);
	}

	public void dump(OutputStream outStream) throws FileNotFoundException, IOException{
		StreamWriter streamWriter = new StreamWriter(outStream);
		streamWriter.closeSourceWhenFinish().writeStream(openRead());
	}
	
	/**
	 * Picks JPEG only for a path ending in "jpg"; every other ending is written as PNG at quality
	 * 100, and any exception is printed and not rethrown.
	 */
	public void writeImage(Bitmap bitmap){
		try {
			OutputStream outStream = new FileOutputStream(new File(uri));
			
			CompressFormat format = CompressFormat.PNG;
			if (uri.endsWith("png")) {
				format = CompressFormat.PNG;
			} else if (uri.endsWith("jpg")) {
				format = CompressFormat.JPEG;
			}
			
			bitmap.compress(format, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffers the whole file in memory before returning its bytes.
	 */
	public byte[] readAllBytes() throws FileNotFoundException, IOException{
		ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
		StreamWriter streamWriter = new StreamWriter(bytesStream);
		streamWriter.closeSourceWhenFinish().writeStream(openRead());
		
		byte[] byteArray = bytesStream.toByteArray();
		bytesStream.close();
		
		return byteArray;
	}

	private static String getFileName(String fileUri) {
		int index = fileUri.lastIndexOf("/");
		return index == -1 ? fileUri : fileUri.substring(index + 1);
	}

	private static String getFileType(String fileUri) {
		int index = fileUri.lastIndexOf(".");
		return index == -1 ? "" : fileUri.substring(index + 1);
	}
	
	public enum Location{
		Local,
		Web
	}

}
