/*
 * Computes a hex MD5 string for a byte array or a file, using one MessageDigest shared by the
 * whole class. Both entry points are synchronized on the class because the digest keeps state
 * between update and digest(), and digest() resets it for the next caller. Files up to 64 KiB are
 * hashed whole. Larger files are hashed from a 64 KiB sample, so their result is not the MD5 of
 * the full content.
 */
package com.qihoo360.feichuan.feedback.common.http.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5Encoder {

    private final static String TAG = "MD5Encoder";

    private static final int BLOCK_SIZE = 16 * 1024;

    private static final int MAX_FILE_SIZE = 4 * BLOCK_SIZE;

    /**
     * Stays null when the MD5 algorithm cannot be obtained; getMD5String(File) checks this before
     * reading anything.
     */
    private static MessageDigest digest;

    static {
        try {
			digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
			HttpLOG.e(TAG, "get MD5 instance failed(NoSuchAlgorithmException): " + nsae.getMessage());
        }
        if (digest == null) {
			HttpLOG.e(TAG, "get MD5 instance failed");
        }
    }
	
    public static synchronized String getMD5String(final File file) throws Exception {
		if (digest == null) {
			throw new Exception("failed because illegal digest");
		}
		
	   	RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long fSize = raf.length();			
			if (fSize > MAX_FILE_SIZE) {
	            // large files: hash four blocks taken from the start, 1/4, 3/4 and end
	            long start = (long)Math.floor(1L * fSize / 4L);
	            long end = (long)Math.floor(3L * fSize / 4L);
	            // For a 100000-byte file, start is 25000 and end is 75000. Blocks of 16384 bytes
	            // are then read at 0, 25000, 58616 (end minus 16384) and 83616 (size minus 16384),
	            // filling the buffer in that order.
	            byte[] buffer = new byte[MAX_FILE_SIZE];
	            int total = 0;
				total = total + raf.read(buffer, 0, BLOCK_SIZE);
				raf.seek(start);
				
	            total = total + raf.read(buffer, BLOCK_SIZE, BLOCK_SIZE);
				raf.seek(end - BLOCK_SIZE);
	            total = total + raf.read(buffer, 2 * BLOCK_SIZE, BLOCK_SIZE);
	            raf.seek(fSize - BLOCK_SIZE);
	            int read = raf.read(buffer, 3 * BLOCK_SIZE, BLOCK_SIZE);
	            total = total + read;
				// A short read from any block leaves total below 65536. update runs only after the
				// whole sample is read, so a failure adds nothing to the shared digest.
				if (total == MAX_FILE_SIZE) {
					digest.update(buffer);
				} else {
					throw new Exception("failed becaust read("+total+"bytes not "+MAX_FILE_SIZE+"bytes)");
				}
	        } else {
				// fSize is at most 65536 on this branch, so the int cast cannot truncate.
				int fSize4MD5 = (int)fSize;
                byte[] buffer = new byte[fSize4MD5];
                // This is a single read call. If it returns fewer bytes than the file size, the
                // method throws instead of reading again.
                int read = raf.read(buffer, 0, fSize4MD5);
				if (read == fSize) {
                    digest.update(buffer, 0, fSize4MD5);
				} else {
					throw new Exception("failed becaust read("+read+"bytes not file size("+MAX_FILE_SIZE+"bytes))");
				}
	        }
		} finally {
			if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
					HttpLOG.e(TAG, "close random access file failed(Exception): " + e.getMessage());
                }
			}
		}
		
      	byte[] md5Bytes = digest.digest();
        return bufferToHex(md5Bytes, 0, md5Bytes.length);
    }
	
	public static synchronized String getMD5String(final byte bytes[]) {
        digest.update(bytes);
        byte[] md5Bytes = digest.digest();
        return bufferToHex(md5Bytes, 0, md5Bytes.length);
    }
	
    private static String bufferToHex(byte bytes[], int bufOffset, int bufLen) {
        String md5String = "";
        int left = bufOffset + bufLen;
        if (left > bytes.length) {
            left = bytes.length;
        }
        for (int index = bufOffset; index < left; ++index) {
            // (b & 0xFF) | 0xFFFFFF00 always gives eight hex digits, so substring(6) keeps the
            // last two with any leading zero. For example, byte 0x0A becomes ffffff0a and then 0a.
            md5String += Integer.toHexString(bytes[index] & 0xFF | 0xFFFFFF00).substring(6);
        }
        return md5String.toLowerCase(Locale.getDefault());
    }
}
