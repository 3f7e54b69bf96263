/*
 * Callback for one step of a chain, reporting success and a message.
 */
package com.lorvetor.sdk.plugin.advert.callback;

public interface OnEventChainListener {

    void onExecute(boolean success, String msg);
}
