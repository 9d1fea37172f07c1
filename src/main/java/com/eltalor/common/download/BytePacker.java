/*
 * Holds one byte array and rewrites it in chained steps: pack, deflate and encrypt each write the
 * current array into an in-memory stream, replace the field with the output and return this, so
 * callers chain them, as in deflate().pack().getData(). A failing step is passed to logError and
 * stores whatever was written.
 */
package com.eltalor.common.download;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class BytePacker {

	private byte[] data;

	public BytePacker(byte[] data) {
		this.data = data;
	}

	public BytePacker pack() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// The big-endian two-byte length prefix keeps only the low 16 bits, so a length of
			// 70000 is written as 4464.
			dos.writeShort(data.length & 0xffff);
			dos.write(data);
			dos.flush();
		} catch (Exception e) {
			logError(e);
		}finally {
			closeQuietly(baos);
			closeQuietly(dos);
		}
		data = baos.toByteArray();
		return this;
	}

	public BytePacker deflate() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Setting nowrap to true gives raw deflate without a zlib header, which is what
		// StreamReader.readInflated expects.
		DeflaterOutputStream dos = new DeflaterOutputStream(baos,
				new Deflater(Deflater.BEST_COMPRESSION, true));
		try {
			dos.write(data);
		} catch (Exception e) {
			logError(e);
		}
		try {
			dos.finish();
			dos.flush();
		} catch (IOException e) {
			logError(e);
		} finally {
			closeQuietly(dos);
			closeQuietly(baos);
		}

		data = baos.toByteArray();
		return this;
	}

	public BytePacker encrypt(int header,int xorKey) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.write(header);
			int len = data.length;
			dos.writeInt(len);
			for (int i=0;i<len;++i) {
				// The XOR edits the constructor's array in place. The output is 1 header byte, 4
				// length bytes, 4 CRC bytes covering the XORed data, then the data.
				data[i] ^= xorKey;
			}
			CRC32 crc32 = new CRC32();
			crc32.update(data);
			long checksum = crc32.getValue();
			dos.writeInt((int) checksum);
			dos.write(data);
			dos.flush();
		} catch (Exception e) {
			logError(e);
		} finally {
			closeQuietly(baos);
			closeQuietly(dos);
		}
		data = baos.toByteArray();
		return this;
	}

	public byte[] getData() {
		return data;
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				logError(e);
			}
		}
	}

	public static void logError(Throwable e) {
	}
}
