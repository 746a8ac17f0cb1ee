/*
 * Pairs a file name with a Bitmap; the getter returns the same Bitmap object that was set, not a
 * copy, and nothing here recycles it.
 */
package com.solroren.lm.rmsmobile.model;

import android.graphics.Bitmap;

public class FileModel {
    private String fileName;
    private Bitmap photo;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
