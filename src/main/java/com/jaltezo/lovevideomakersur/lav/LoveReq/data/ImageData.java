/*
 * Holds the file path of one phone image, used by the folder lists, the selection and the video.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.data;

public class ImageData {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
