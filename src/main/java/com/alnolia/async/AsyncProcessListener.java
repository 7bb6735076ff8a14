/*
 * Receives each BaseAsync task's result code, including -999, after the loading dialog closes.
 */
package com.alnolia.async;

public interface AsyncProcessListener {
    void onPostResult(Long result);
}
