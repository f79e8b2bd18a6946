/*
 * Holds a list of frames, each a bitmap with a delay, plus a canvas width and height. The list is
 * filled either by decoding a GIF file or by adding frames one by one, and can be written back out
 * as an animated GIF. recycle hands every frame bitmap to ImageCache and empties the list, and
 * decodeGif calls it before swapping in the decoder's frames.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import com.prilevex.Size;
import com.prilevex.StringHelper;
import com.prilevex.caching.ImageCache;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AnimationImage
{

	private String filePath;

	private int width;

	private int height;

	/**
	 * Frames in playback order; decodeGif replaces this list with the decoder's list.
	 */
	private ArrayList<AnimationImageFrame> frames = new ArrayList<AnimationImageFrame>();

	public AnimationImage()
	{
	}

	public AnimationImage(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * True once decodeGif or setFilePath has stored a path that StringHelper.isNullOrEmpty
	 * rejects.
	 */
	public boolean isDecodedFromFile() {
		return !StringHelper.isNullOrEmpty(filePath);
	}

	public void decodeGif(String filePath) {
		this.filePath = filePath;
		// The old frames are released before their list is replaced, so their bitmaps are handed
		// back to the cache rather than dropped.
		recycle();
		GifDecoder decoder = new GifDecoder();
		decoder.setDecodeFirstFrame(false);
		decoder.read(filePath);
		frames = decoder.getFrames();
		Size size = decoder.getFrameSize();
		// The canvas size comes from the decoder and overrides any width and height set earlier.
		width = size.width;
		height = size.height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ArrayList<AnimationImageFrame> getFrames() {
		return frames;
	}

	public void addFrame(Bitmap image, int duration) {
		frames.add(new AnimationImageFrame(image, duration));
	}

	public void recycle() {
		for (AnimationImageFrame frame : frames) {
			ImageCache.getInstance().recycleImage(frame.image);
		}
		frames.clear();
	}

	/**
	 * Returns false, and writes nothing, when the file cannot be opened.
	 */
	public boolean saveGif(String filePath) {
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.setSize(width, height);
		try {
			encoder.start(new FileOutputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		encoder.setRepeat(0);
		encoder.setDelay(frames.get(0).delay);
		for (AnimationImageFrame frame : frames) {
			// Each frame's own delay is set just before that frame is added, so per-frame timing
			// carries into the file.
			encoder.setDelay(frame.delay);
			encoder.addFrame(frame.image);
		}
		encoder.finish();
		return true;
	}

}
