/*
 * Reads an entire InputStream into memory, either as bytes or as text decoded with an encoding
 * that is utf-8 by default.
 */
package com.prilevex.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
	
	private InputStream inStream;
	private String encoding;
	private boolean closeWhenFinish;
	
	public StreamReader(InputStream inStream){
		encoding = "utf-8";
		this.inStream = inStream;
	}
	
	public StreamReader(InputStream inStream, String encoding){
		this.inStream = inStream;
		this.encoding = encoding;
	}
	
	public StreamReader closeWhenFinish(){
		closeWhenFinish = true;
		return this;
	}
	
	public void close() throws IOException{
		inStream.close();
	}
	
	public byte[] readAsBytes() throws IOException{
		ByteArrayOutputStream outStream  = new ByteArrayOutputStream();

		new StreamWriter(outStream).writeStream(inStream);
		byte[] bytes = outStream.toByteArray();
		
		// The wrapped stream is closed only when closeWhenFinish was called first; otherwise the
		// caller keeps ownership.
		if(closeWhenFinish)
			close();
		
		return bytes;
	}
	
	public String readAsText() throws IOException{
		byte[] bytes = readAsBytes();
		// Decodes with the encoding given at construction.
		return new String(bytes, encoding);
	}
}
