/*
 * Computes the MD5 payment signature from parameters sorted by key, and copies a file through a
 * fixed buffer with an option not to overwrite.
 */
package com.dordadex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

    /**
     * 支付签名：按key排序拼成 k=v&k=v 后取MD5（小写十六进制）
     */
    public static String encryptPaySign(TreeMap<String, String> params) {
        // The TreeMap iterates keys in natural order, so {b=2, a=1} becomes "a=1&b=2". Values are
        // appended unescaped, and a null value becomes the text "null".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            // MD5 and UTF-8 are required on every Java platform, so the exceptions wrapped below
            // are not expected in practice.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 00 to ff, so each of the 16 bytes
                // gives exactly two hex digits, making a 32-character result.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 复制文件
     *
     * @param overwrite 目标文件已存在时是否覆盖
     */
    public static void copyFileUsingStream(File source, File dest, boolean overwrite) throws IOException {
        // If the target exists and overwrite is false, the method returns without touching either
        // file.
        if (dest.exists() && !overwrite) {
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the file, which ends the loop; each chunk is written
            // using only the count actually read.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
