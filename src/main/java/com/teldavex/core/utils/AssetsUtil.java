/*
 * Reads a whole asset file into a string, decoding as UTF-8 only after all bytes are collected, so
 * a multi-byte character split across two 4096-byte reads still comes out whole. GlobalUtil.init
 * must have run first.
 */
package com.teldavex.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {
    public static String readFileContent(String fileName) throws IOException {
        try (InputStream in = GlobalUtil.getAppContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
