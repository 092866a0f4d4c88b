/*
 * Closes the given streams in order; a failing close is caught per stream, so the streams after it
 * are still closed.
 */
package com.priroren.bee.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流的工具，null 会被跳过，关闭时的异常被吞掉
 */
public class CloseUtils {

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private CloseUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
