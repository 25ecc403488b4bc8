/*
 * Streams each zip entry into a file under destDir and rebuilds its subfolders. The first entry
 * whose resolved path leaves destDir stops the whole run with an IOException, and files already
 * written stay.
 */
package com.ralmebex.downloadhead;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压表情压缩包: writes every entry of the zip into the given folder, keeping the entry paths.
 */
public class UnZipExpressionFile {

	public void unzip(File zipFile, String destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			String destCanon = new File(destDir).getCanonicalPath();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				String outCanon = out.getCanonicalPath();
				// Canonical paths resolve .. and links, so an entry such as ../x is refused; the
				// separator suffix stops a sibling such as dest2 from passing as dest.
				if (!outCanon.equals(destCanon) && !outCanon.startsWith(destCanon + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list files without
				// separate directory entries.
				out.getParentFile().mkdirs();
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 8192);
				try {
					int n;
					// read returns -1 at the end of the current entry, not of the archive, so each
					// file gets only its own bytes.
					while ((n = zis.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
