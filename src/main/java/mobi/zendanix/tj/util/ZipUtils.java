/*
 * Packs a single file into a zip with one entry, copying it in 4 KB chunks. The entry takes only
 * the file's name, without its directory.
 */
package mobi.zendanix.tj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtils {

    /** Writes (overwrites) a zip holding the one source file under its own name. */
    public static void zip(String srcFilePath, String zipFilePath) throws IOException {
        File src = new File(srcFilePath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
        InputStream in = new FileInputStream(src);
        try {
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } finally {
            in.close();
            // The input closes before the zip stream; closing the zip stream writes the archive's
            // end and closes the file.
            out.close();
        }
    }
}
