package com.samx.xmas.mv.xl;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.util.Out;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the XL cube service. A cube file is plain text of whitespace-separated integers:
 * width, height and channel count, then the counts of each pixel, row by row, one count a
 * channel. Backslashes in a path are read as folder separators.
 */
public class Pxl_cube {

	private final Map<Integer, int[]> cubes = new HashMap<Integer, int[]>();
	private int lastHandle = 0;

	/**
	 * The cube is held as {width, height, channels, counts...}.
	 */
	public synchronized void getCube(String path, Out<Integer> handle) throws CommoreExecutionException {
		try (Scanner in = new Scanner(new File(path.replace('\\', '/')))) {
			int width = in.nextInt();
			int height = in.nextInt();
			int channels = in.nextInt();
			int[] cube = new int[3 + width * height * channels];
			cube[0] = width;
			cube[1] = height;
			cube[2] = channels;
			for (int i = 3; i < cube.length; i++) {
				cube[i] = in.nextInt();
			}
			cubes.put(++lastHandle, cube);
			handle.set(lastHandle);
		} catch (IOException | RuntimeException e) {
			throw new CommoreExecutionException("cannot read the cube " + path + ": " + e);
		}
	}

	public synchronized void width(int handle, Out<Integer> width) throws CommoreExecutionException {
		width.set(cube(handle)[0]);
	}

	public synchronized void height(int handle, Out<Integer> height) throws CommoreExecutionException {
		height.set(cube(handle)[1]);
	}

	/**
	 * For each pixel, row by row, the sum of its counts over the channels, as a little-endian
	 * unsigned 16-bit value.
	 */
	public synchronized void computeRoiImage(int handle, int channelStart, int channelCount, Out<ByteBuffer> image)
			throws CommoreExecutionException {
		int[] cube = cube(handle);
		int channels = cube[2];
		int pixels = cube[0] * cube[1];
		int first = Math.max(0, channelStart);
		int last = Math.min(channels, channelStart + channelCount);
		ByteBuffer buffer = ByteBuffer.allocate(2 * pixels).order(ByteOrder.LITTLE_ENDIAN);
		for (int pixel = 0; pixel < pixels; pixel++) {
			int sum = 0;
			for (int channel = first; channel < last; channel++) {
				sum += cube[3 + pixel * channels + channel];
			}
			buffer.putShort((short) Math.min(sum, 0xFFFF));
		}
		buffer.flip();
		image.set(buffer);
	}

	public synchronized void releaseCube(int handle) {
		cubes.remove(handle);
	}

	private int[] cube(int handle) throws CommoreExecutionException {
		int[] cube = cubes.get(handle);
		if (cube == null) {
			throw new CommoreExecutionException("no cube of handle " + handle);
		}
		return cube;
	}
}
