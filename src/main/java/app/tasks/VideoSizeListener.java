/*
 * Forwards MediaPlayer video size changes, with the new width and height, to j9.c in mode 0 or
 * m7_2.a otherwise; the stored view must be of the matching class, or the cast fails on the first
 * change.
 */
package app.tasks;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.j9;
import com.inmobi.media.m7_2;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int mode;
    public final View view;

    public VideoSizeListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        switch (this.mode) {
            case 0:
                j9.c((j9) this.view, mediaPlayer, width, height);
                break;
            default:
                m7_2.a((m7_2) this.view, mediaPlayer, width, height);
        }
    }
}
