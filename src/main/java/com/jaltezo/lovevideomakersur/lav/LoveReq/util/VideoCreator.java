/*
 * createVideo encodes LoveApplication's selected images, in list order, at half a frame per
 * second. Each image is decoded with Utils.decodeThumb, stretched to exactly 640x360 and converted
 * to an RGB Picture by toPicture. The video is first written to work/video.mp4 and, once finished,
 * renamed to a timestamped name in the saved folder. The method blocks and reports every failure
 * as an IOException, removing the temporary file; PreviewActivity runs it on a background task.
 */
package com.jaltezo.lovevideomakersur.lav.LoveReq.util;

import android.graphics.Bitmap;

import com.jaltezo.lovevideomakersur.lav.LoveReq.LoveApplication;
import com.jaltezo.lovevideomakersur.lav.LoveReq.data.ImageData;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Makes the video: each selected image, in order, becomes two seconds of one H.264 MP4. It is
 * written in the work folder and moved to the saved videos only once complete.
 */
public class VideoCreator {
    /**
     * Every frame is scaled to exactly this size, so images that are not 16:9 come out stretched.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    public static File createVideo(LoveApplication application) throws IOException {
        File work = application.getWorkFolder();
        File saved = application.getSavedFolder();
        work.mkdirs();
        saved.mkdirs();
        // The temporary name is fixed, so each run overwrites whatever an earlier run left behind.
        File temp = new File(work, "video.mp4");
        SeekableByteChannel channel = NIOUtils.writableChannel(temp);
        boolean complete = false;
        try {
            // A rate of 1/2 frame per second keeps each image on screen for two seconds.
            SequenceEncoder encoder = SequenceEncoder.createWithFps(channel, Rational.R(1, 2));
            for (ImageData image : application.selectedImages) {
                // Decoding near HEIGHT keeps memory small before scaling; a single unreadable
                // image stops the whole video.
                Bitmap bitmap = Utils.decodeThumb(image.getImagePath(), HEIGHT);
                if (bitmap == null) {
                    throw new IOException("Cannot read " + image.getImagePath());
                }
                encoder.encodeNativeFrame(toPicture(Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true)));
            }
            // complete is set only after finish returns, so the finally block deletes any file
            // whose encoding did not finish.
            encoder.finish();
            complete = true;
        } finally {
            // The channel is closed in every case, and before the rename, so the moved file holds
            // all written data.
            channel.close();
            if (!complete) {
                temp.delete();
            }
        }
        // The millisecond timestamp gives each save its own name; MyVideoActivity lists these
        // files by their .mp4 suffix.
        File video = new File(saved, "Video_" + System.currentTimeMillis() + ".mp4");
        // renameTo returns false when the move cannot be made, for example across file systems;
        // the temporary file is then removed and the failure is reported.
        if (!temp.renameTo(video)) {
            temp.delete();
            throw new IOException("Cannot save " + video);
        }
        return video;
    }

    /** jcodec's RGB picture: one plane, three bytes a pixel, each value less 128. */
    private static Picture toPicture(Bitmap bitmap) {
        int[] pixels = new int[WIDTH * HEIGHT];
        // getPixels fills packed ARGB ints row by row, with a stride of WIDTH.
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Bytes go in R, G, B order and alpha is dropped; each 0..255 channel is shifted to
            // -128..127, so 255 becomes 127 and 0 becomes -128.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }
}
