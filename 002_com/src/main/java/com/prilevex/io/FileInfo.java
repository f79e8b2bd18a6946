/*
 * Static registry that maps lowercase file-type keys to an HTTP MIME type and a content category,
 * filled once in the static block. Asset first calls resolveUniqueFileType to choose a key, then
 * queries getMimeType or getContentType with it.
 */
package com.prilevex.io;

import java.util.HashMap;

class FileInfo {

	private static HashMap<String, FileInfoItem> items = new HashMap<String, FileInfoItem>();
	
	static{
		registerItem("jpg", "image/jpeg", FileContentType.Image);
		registerItem("png", "image/png", FileContentType.Image);
		registerItem("txt", "text/plain", FileContentType.Text);
		registerItem("mp3", "audio/mp3", FileContentType.Audio);
		registerItem("mp4", "application/octet-stream", FileContentType.AudioVideo);
		registerItem("mp4a", "audio/mp4", FileContentType.Audio);
		registerItem("mp4v", "video/mp4", FileContentType.Video);
	}
	
	private static void registerItem(String fileType, String mimeType, FileContentType contentType){
		FileInfoItem infoItem = new FileInfoItem();
		infoItem.httpMimeType = mimeType;
		infoItem.contentType = contentType;
		
		items.put(fileType, infoItem);
	}
	
	public static String getMimeType(String fileType){
		// Null or unregistered keys fall back to application/octet-stream, and lookups are
		// case-sensitive.
		return fileType != null && items.containsKey(fileType) ? items.get(fileType).httpMimeType : "application/octet-stream";
	}
	
	public static FileContentType getContentType(String fileType){
		return fileType != null && items.containsKey(fileType) ? items.get(fileType).contentType : FileContentType.Unresolved;
	}
	
	/**
	 * Splits "mp4" by the caller's content type: Audio gives "mp4a" (audio/mp4), Video gives
	 * "mp4v" (video/mp4), and anything else keeps "mp4". fileType must not be null.
	 */
	public static String resolveUniqueFileType(String fileType, FileContentType contentType){
		if (fileType.equals("mp4")) {
			if (contentType == FileContentType.Audio) {
				return "mp4a";
			}
			if (contentType == FileContentType.Video) {
				return "mp4v";
			}
		}
		return fileType;
	}

	static class FileInfoItem{
		public String httpMimeType;
		public FileContentType contentType;
	}
}
