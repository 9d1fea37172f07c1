/*
 * Passes reads through to the wrapped stream and adds up in count how many bytes were returned or
 * skipped. End-of-stream results of -1 and zero-length reads add nothing.
 */
package com.eltalor.common.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
	long count = 0;
	InputStream stream;
	public CountingInputStream(InputStream in) {
		super(in);
		this.stream = in;
	}
	
	 @Override
	 public int read() throws IOException {
	        int result = stream.read();
	        if (result != -1) count++;
	        return result;
	    }

	    @Override
	    public int read(byte[] b, int off, int len) throws IOException {
	        int result = stream.read(b, off, len);
	        if (result > 0) count += result;
	        return result;
	    }

	    @Override
	    public int read(byte[] b) throws IOException {
	        int result = stream.read(b);
	        if (result > 0) count += result;
	        return result;
	    }

	    @Override
	    public long skip(long n) throws IOException {
	        // The actual skip result is added, not the requested n, because the stream may skip
	        // fewer bytes.
	        long result = stream.skip(n);
	        count += result;
	        return result;
	    }
}
