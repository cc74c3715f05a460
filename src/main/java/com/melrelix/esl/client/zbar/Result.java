/*
 * Holds the decoded text of one scanned code, fixed at construction.
 */
package com.melrelix.esl.client.zbar;

/**
 * A code decoded by ZBarScannerView.
 */
public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
