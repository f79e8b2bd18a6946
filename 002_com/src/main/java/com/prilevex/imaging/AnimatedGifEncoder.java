/*
 * Builds a GIF89a byte stream on the given OutputStream. start writes the signature; the first
 * addFrame adds the screen descriptor, the fixed palette and an optional loop extension. Every
 * addFrame then writes a graphic control block, an image descriptor and LZW-packed pixels. The
 * pixels pass through a bit buffer held in fields into 255-byte sub-blocks, and writePixels
 * empties both at the end of each frame. setSize must come before the first addFrame, since the
 * header and every frame use the width and height.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes frames as an animated GIF. Colors are reduced to a fixed 256-color palette of 8 reds, 8
 * greens and 4 blues. Call setSize, start, then setRepeat and setDelay before each addFrame, and
 * finish, which closes the stream.
 */
public class AnimatedGifEncoder
{
	private int width;

	private int height;

	/**
	 * Negative means no loop extension is written.
	 */
	private int repeat = -1;

	/**
	 * Hundredths of a second, written into each frame's graphic control block.
	 */
	private int delay;

	private OutputStream out;

	private boolean firstFrame = true;

	/**
	 * Bits of LZW codes not yet written out, lowest bit first; bitCount says how many are valid.
	 */
	private int bitBuffer;

	private int bitCount;

	private byte[] block = new byte[255];

	private int blockSize;

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * 0 loops for ever, n loops n times; without a call the GIF plays once.
	 */
	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
	}

	/**
	 * Milliseconds the next added frame shows; GIF keeps hundredths of a second.
	 */
	public void setDelay(int delay)
	{
		// Integer division drops the rest, e.g. 250 ms gives 25 and 105 ms gives 10.
		this.delay = delay / 10;
	}

	public void start(OutputStream out)
	{
		this.out = out;
		write("GIF89a".getBytes());
	}

	/**
	 * A frame of another size is scaled to the GIF's size.
	 */
	public void addFrame(Bitmap image)
	{
		if (firstFrame)
		{
			firstFrame = false;
			writeShort(width);
			writeShort(height);
			// A global color table of 256 entries, no background color, no aspect ratio.
			write(new byte[] {(byte) 0xf7, 0, 0});
			// Index i keeps red in bits 7-5, green in 4-2 and blue in 1-0, each stretched to
			// 0-255; e.g. 241 gives red 255, green 145, blue 85.
			for (int i = 0; i <= 255; i++)
				write(new byte[] {(byte) ((i >> 5) * 255 / 7), (byte) (((i >> 2) & 7) * 255 / 7), (byte) ((i & 3) * 255 / 3)});
			if (repeat >= 0)
			{
				write(new byte[] {0x21, (byte) 0xff, 11});
				write("NETSCAPE2.0".getBytes());
				write(new byte[] {3, 1});
				writeShort(repeat);
				write(new byte[] {0});
			}
		}
		write(new byte[] {0x21, (byte) 0xf9, 4, 0});
		writeShort(delay);
		write(new byte[] {0, 0, 0x2c});
		writeShort(0);
		writeShort(0);
		writeShort(width);
		writeShort(height);
		write(new byte[] {0});

		Bitmap scaled = image.getWidth() == width && image.getHeight() == height ? image
				: Bitmap.createScaledBitmap(image, width, height, true);
		int[] colors = new int[width * height];
		scaled.getPixels(colors, 0, width, 0, 0, width, height);
		if (scaled != image)
			scaled.recycle();
		writePixels(colors);
	}

	public void finish()
	{
		write(new byte[] {0x3b});
		try
		{
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * LZW-encodes the palette indexes with 8-bit minimum code size, in sub-blocks of up to 255
	 * bytes.
	 */
	private void writePixels(int[] colors)
	{
		write(new byte[] {8});
		HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
		int clear = 256;
		int next = clear + 2;
		int codeSize = 9;
		writeCode(clear, codeSize);
		int prefix = -1;
		for (int color : colors)
		{
			// Keeps the top 3 bits of red, 3 of green and 2 of blue, matching the palette; e.g.
			// 0xffff8040 gives index 241.
			int index = ((color >> 16) & 0xe0) | ((color >> 11) & 0x1c) | ((color >> 6) & 3);
			if (prefix == -1)
			{
				prefix = index;
				continue;
			}
			// A string is keyed by its code shifted above the next 8-bit index, so no two pairs
			// share a key.
			Integer code = table.get(prefix << 8 | index);
			if (code != null)
			{
				prefix = code;
				continue;
			}
			writeCode(prefix, codeSize);
			if (next < 4096)
			{
				table.put(prefix << 8 | index, next++);
				// The decoder adds each code one step later, so it widens its codes after reading
				// the code written here.
				if (next > 1 << codeSize)
					codeSize++;
			}
			else
			{
				// All 4096 twelve-bit codes are used, so the table restarts after a clear code.
				writeCode(clear, codeSize);
				table.clear();
				next = clear + 2;
				codeSize = 9;
			}
			prefix = index;
		}
		if (prefix != -1)
			writeCode(prefix, codeSize);
		writeCode(clear + 1, codeSize);
		// Pads the last partial byte with zeros so the end code is complete.
		if (bitCount > 0)
			writeBlockByte(bitBuffer);
		bitBuffer = 0;
		bitCount = 0;
		if (blockSize > 0)
			flushBlock();
		// A zero-length sub-block ends the image data.
		write(new byte[] {0});
	}

	private void writeCode(int code, int codeSize)
	{
		bitBuffer |= code << bitCount;
		bitCount += codeSize;
		while (bitCount >= 8)
		{
			writeBlockByte(bitBuffer);
			bitBuffer >>= 8;
			bitCount -= 8;
		}
	}

	private void writeBlockByte(int value)
	{
		block[blockSize++] = (byte) value;
		if (blockSize == 255)
			flushBlock();
	}

	private void flushBlock()
	{
		write(new byte[] {(byte) blockSize});
		try
		{
			out.write(block, 0, blockSize);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		blockSize = 0;
	}

	private void writeShort(int value)
	{
		write(new byte[] {(byte) value, (byte) (value >> 8)});
	}

	private void write(byte[] bytes)
	{
		try
		{
			out.write(bytes);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
