/*
 * Listener receiving a list position and an id string.
 */
package com.solroren.lm.rmsmobile.interfaces;

public interface ButtonDeleteInt {

    void onDeleteClickListener(int position, String id);

}
