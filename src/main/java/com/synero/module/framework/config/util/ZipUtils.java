/*
 * Extracts the archive named by ConfigDataUtil.AreaGifName into an areagif folder under mSavePath,
 * streaming each entry through one 1 KB buffer; both streams close in finally blocks, and I/O
 * errors reach the caller.
 */
package com.synero.module.framework.config.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把 mSavePath/areagif.zip 解压到 mSavePath/areagif/
 */
public class ZipUtils {

    public static void unZip() throws IOException {
        File target = new File(ConfigDataUtil.mSavePath, "areagif");
        target.mkdirs();
        // The trailing separator makes the prefix test exact; without it, a sibling folder such as
        // areagif2 would also pass.
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(ConfigDataUtil.mSavePath, ConfigDataUtil.AreaGifName)));
        try {
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // 不解压到目标目录之外
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    // Entries that resolve outside the target, such as ../x, are skipped without
                    // error.
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file before its directory
                // entry, or leave that entry out.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
