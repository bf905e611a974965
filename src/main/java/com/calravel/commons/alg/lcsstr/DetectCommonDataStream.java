package com.calravel.commons.alg.lcsstr;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

public class DetectCommonDataStream extends FilterInputStream {
    private final byte[] origin;
    private final byte[] sample;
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
        int sampleSize = in.read(sample);
        int[] common = LongestCommonSubstring.ofTwoArrays(
                sample, 0, sampleSize,
                origin, 0, origin.length,
                sampleSize, new int[3]);
        long skip = common[1] >= 0 ? (origin.length - common[1] - sampleSize) : -1;
        if (skip >= 0) {
            in.skip(skip);
        } else {
            sampleStream = new ByteArrayInputStream(sample, 0, sampleSize);
        }
    }
}
