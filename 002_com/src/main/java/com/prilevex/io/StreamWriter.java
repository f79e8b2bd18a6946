/*
 * Builder-style copier: the constructor takes the target, the two flags choose which streams
 * writeStream closes, and writeStream copies the source to its end.
 */
package com.prilevex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into the target stream. Neither stream is closed unless asked.
 */
public class StreamWriter {

	private OutputStream outStream;
	private boolean closeSource;
	private boolean closeTarget;

	public StreamWriter(OutputStream outStream) {
		this.outStream = outStream;
	}

	public StreamWriter closeSourceWhenFinish() {
		closeSource = true;
		return this;
	}

	public StreamWriter closeTargetWhenFinish() {
		closeTarget = true;
		return this;
	}

	public void writeStream(InputStream inStream) throws IOException {
		try {
			// Copies in 8 KB chunks until read returns -1.
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			outStream.flush();
		} finally {
			// Closing happens in finally, so it runs also when the copy fails.
			if (closeSource)
				inStream.close();
			if (closeTarget)
				outStream.close();
		}
	}
}
