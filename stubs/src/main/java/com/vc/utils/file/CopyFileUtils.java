/* Stand-in for the maker's closed engine (com.vc.*): copies a file byte for byte. */
package com.vc.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CopyFileUtils {
    private CopyFileUtils() {
    }

    /** Copies src to dst, replacing dst. Throws when src is missing or dst cannot be written. */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
