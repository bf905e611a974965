/*
 * On the first read, samples up to sampleSize bytes from the source and compares them with a
 * preseeded origin array via LongestCommonSubstring. A full match drops the sample and skips the
 * source ahead; otherwise the sample is replayed before reading continues from the source.
 */
package com.calravel.commons.alg.lcsstr;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

public class DetectCommonDataStream extends FilterInputStream {
    private final byte[] origin;
    private final byte[] sample;
    /**
     * Cleared after the first bulk read so analyze runs only once.
     */
    private boolean requireAnalysis = true;
    @Nullable
    private ByteArrayInputStream sampleStream;

    public DetectCommonDataStream(InputStream src, byte[] preseedOrigin, int sampleSize) {
        super(src);
        origin = preseedOrigin;
        sample = new byte[sampleSize];
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (requireAnalysis) {
            analyze();
            requireAnalysis = false;
        }
        return readFromSampleOrSrc(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (requireAnalysis) {
            analyze();
            requireAnalysis = false;
        }
        return readFromSampleOrSrc(b, off, len);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Zero or less counts as end of stream; the mask yields 0..255.
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    private int readFromSampleOrSrc(byte[] b, int off, int len) throws IOException {
        if (sampleStream == null) {
            return in.read(b, off, len);
        } else if (sampleStream.available() > 0) {
            // A read crossing the sample's end returns only the remaining sample bytes.
            return sampleStream.read(b, off, len);
        } else {
            sampleStream = null;
            return in.read(b, off, len);
        }
    }

    private int readFromSampleOrSrc(byte[] b) throws IOException {
        if (sampleStream == null) {
            return in.read(b);
        } else if (sampleStream.available() > 0) {
            return sampleStream.read(b);
        } else {
            sampleStream = null;
            return in.read(b);
        }
    }

    private void analyze() throws IOException {
        // May return fewer than sample.length bytes; only those are compared or replayed.
        int sampleSize = in.read(sample);
        if (sampleSize < 0) {
            return;
        }
        int[] common = LongestCommonSubstring.ofTwoArrays(
                sample, 0, sampleSize,
                origin, 0, origin.length,
                sampleSize, new int[3]);
        // Example: origin length 100, common[1] 40 and a full 16-byte match give skip 100-40-16 =
        // 44; otherwise -1.
        long skip = common[2] == sampleSize ? (origin.length - common[1] - sampleSize) : -1;
        if (skip >= 0) {
            // The sampled bytes are then not returned to the caller.
            in.skip(skip);
        } else {
            sampleStream = new ByteArrayInputStream(sample, 0, sampleSize);
        }
    }
}
