/*
 * Listener receiving a single id string.
 */
package com.solroren.lm.rmsmobile.interfaces;

public interface ButtonDowloadInt {

    void onDownloadClickListener(String id);

}
