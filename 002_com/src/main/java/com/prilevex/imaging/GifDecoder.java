/*
 * Decodes a GIF held wholly in memory: read loads the file through Asset, and decode walks its
 * blocks with the shared pos cursor, remembering the last graphic control extension for the next
 * image. Each image is LZW-decoded by decodePixels, drawn onto one canvas of the logical screen
 * size with clipping and transparency, and copied into a bitmap frame. The disposal method then
 * decides what the canvas keeps for the next image, and interlacedLine maps the rows of interlaced
 * images.
 */
package com.prilevex.imaging;

import android.graphics.Bitmap;

import com.prilevex.Size;
import com.prilevex.io.Asset;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Reads a GIF file into full-size frames, each drawn over the ones before as the file's disposal
 * methods say.
 */
public class GifDecoder
{
	private boolean decodeFirstFrame;

	private ArrayList<AnimationImageFrame> frames = new ArrayList<AnimationImageFrame>();

	private Size frameSize = new Size();

	private byte[] data;

	/**
	 * Index of the next unread byte in data, moved by every reader method.
	 */
	private int pos;

	/**
	 * With true, read stops after the first frame.
	 */
	public void setDecodeFirstFrame(boolean value)
	{
		decodeFirstFrame = value;
	}

	public ArrayList<AnimationImageFrame> getFrames()
	{
		return frames;
	}

	/**
	 * The GIF's logical screen size, which every frame has.
	 */
	public Size getFrameSize()
	{
		return frameSize;
	}

	/**
	 * A file that is not a GIF gives no frames and a 0x0 size; a truncated one gives the frames
	 * read before the cut.
	 */
	public void read(String filePath)
	{
		// Fresh lists and size, so a failed read leaves nothing from a previous one.
		frames = new ArrayList<AnimationImageFrame>();
		frameSize = new Size();
		try
		{
			data = new Asset(filePath).readAllBytes();
			decode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		data = null;
	}

	private void decode()
	{
		if (!new String(data, 0, 3).equals("GIF"))
			return;
		pos = 6;
		int width = readShort();
		int height = readShort();
		int flags = data[pos] & 0xff;
		pos += 3;
		// The table holds 2 << n colors, e.g. n = 7 gives 256 and n = 0 gives 2.
		int[] globalTable = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : null;
		frameSize.width = width;
		frameSize.height = height;

		// Starts as all zeros, which are fully transparent pixels.
		int[] canvas = new int[width * height];
		int delay = 0;
		int transparent = -1;
		int disposal = 0;
		while (pos < data.length)
		{
			int code = data[pos++] & 0xff;
			if (code == 0x21)
			{
				// Of the extensions only the graphic control one matters: delay, disposal and
				// transparent color of the next image.
				if ((data[pos++] & 0xff) == 0xf9)
				{
					// data[pos] is the block's size byte, so flags, delay and transparent index
					// follow it; pos itself stays on that byte for skipBlocks.
					flags = data[pos + 1] & 0xff;
					disposal = (flags >> 2) & 7;
					// Hundredths of a second to milliseconds, e.g. 10 gives 100.
					delay = ((data[pos + 2] & 0xff) | (data[pos + 3] & 0xff) << 8) * 10;
					transparent = (flags & 1) != 0 ? data[pos + 4] & 0xff : -1;
				}
				skipBlocks();
			}
			else if (code == 0x2c)
			{
				int x = readShort();
				int y = readShort();
				int w = readShort();
				int h = readShort();
				flags = data[pos++] & 0xff;
				int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
				byte[] pixels = decodePixels(w * h);
				// Disposal 3 needs the canvas as it was before this image is drawn.
				int[] previous = disposal == 3 ? canvas.clone() : null;

				for (int row = 0; row <= h - 1; row++)
				{
					int line = y + ((flags & 0x40) != 0 ? interlacedLine(row, h) : row);
					for (int col = 0; col <= w - 1 && line < height; col++)
					{
						int index = pixels[row * w + col] & 0xff;
						// Transparent, out-of-table and off-screen pixels leave the canvas
						// unchanged.
						if (index != transparent && table != null && index < table.length && x + col < width)
							canvas[line * width + x + col] = table[index];
					}
				}
				frames.add(new AnimationImageFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
				if (decodeFirstFrame)
					return;

				// 2 clears the image's area, 3 restores what was there before it.
				if (disposal == 2)
				{
					for (int line = y; line <= Math.min(y + h, height) - 1; line++)
						for (int col = x; col <= Math.min(x + w, width) - 1; col++)
							canvas[line * width + col] = 0;
				}
				else if (disposal == 3)
				{
					canvas = previous;
				}
				// A graphic control extension applies only to the next image.
				delay = 0;
				transparent = -1;
				disposal = 0;
			}
			else
			{
				// The trailer, or anything unknown, ends the file.
				break;
			}
		}
	}

	/**
	 * Interlaced rows come every 8th from 0, every 8th from 4, every 4th from 2, then every 2nd
	 * from 1.
	 */
	private static int interlacedLine(int row, int h)
	{
		int[] starts = {0, 4, 2, 1};
		int[] steps = {8, 8, 4, 2};
		for (int pass = 0; pass <= 3; pass++)
		{
			int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (row < count)
				return starts[pass] + row * steps[pass];
			row -= count;
		}
		return row;
	}

	private int readShort()
	{
		int value = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
		pos += 2;
		return value;
	}

	private int[] readColorTable(int count)
	{
		int[] table = new int[count];
		for (int i = 0; i <= count - 1; i++)
		{
			table[i] = 0xff000000 | (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
			pos += 3;
		}
		return table;
	}

	private void skipBlocks()
	{
		int size;
		while ((size = data[pos++] & 0xff) > 0)
			pos += size;
	}

	/**
	 * LZW-decodes the image data's sub-blocks into color indexes.
	 */
	private byte[] decodePixels(int pixelCount)
	{
		// The sub-blocks are joined first so codes can span block boundaries.
		int minCodeSize = data[pos++] & 0xff;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int size;
		while ((size = data[pos++] & 0xff) > 0)
		{
			stream.write(data, pos, size);
			pos += size;
		}
		byte[] bytes = stream.toByteArray();

		byte[] pixels = new byte[pixelCount];
		int clear = 1 << minCodeSize;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		// Code n's string is prefix[n]'s string plus suffix[n]; codes below clear are single
		// indexes.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i <= clear - 1; i++)
			suffix[i] = (byte) i;

		int old = -1;
		byte first = 0;
		int bits = 0;
		int datum = 0;
		int byteIndex = 0;
		int pixelIndex = 0;
		while (pixelIndex < pixelCount)
		{
			while (bits < codeSize)
			{
				// Data ran out: pixels not decoded stay index 0.
				if (byteIndex >= bytes.length)
					return pixels;
				datum |= (bytes[byteIndex++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear)
			{
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1)
				break;
			// The first code after a clear is a single index and adds no entry.
			if (old == -1)
			{
				first = suffix[code];
				pixels[pixelIndex++] = first;
				old = code;
				continue;
			}

			int current = code;
			int top = 0;
			// A code not in the table yet is the previous string plus its own first byte.
			if (code >= next)
			{
				stack[top++] = first;
				code = old;
			}
			// Walks the chain backwards, so the stack holds the string reversed.
			while (code >= clear)
			{
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[top++] = first;
			if (next < 4096)
			{
				prefix[next] = (short) old;
				suffix[next] = first;
				next++;
				// Widens when the next free code needs another bit, e.g. next 512 with 9 bits
				// gives 10, never past 12.
				if (next == 1 << codeSize && codeSize < 12)
					codeSize++;
			}
			old = current;
			// Pixels beyond pixelCount are dropped.
			while (top > 0 && pixelIndex < pixelCount)
				pixels[pixelIndex++] = stack[--top];
		}
		return pixels;
	}
}
