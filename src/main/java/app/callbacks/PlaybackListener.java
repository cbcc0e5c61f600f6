/*
 * Declares playback callbacks for start, pause, resume, stop, and a seek with position and length.
 */
package app.callbacks;

public interface PlaybackListener {

    void  onResume();

    void  onStop();

    void  onPause();

    void  onStart();

    void  onSeek(long pos,long length);
}
