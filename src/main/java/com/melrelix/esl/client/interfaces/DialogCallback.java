/*
 * Subclasses must implement confirm; cancel does nothing unless overridden.
 */
package com.melrelix.esl.client.interfaces;

public abstract class DialogCallback {

    /**
     * 一个确定的回调
     *
     */
    public abstract void confirm();

    /**
     * 一个取消的回调
     *
     */
    public void cancel(){}
}
