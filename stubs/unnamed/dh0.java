// Stand-in for ExoPlayer's PlaybackInfo: the playing media b, the playback state (1 idle, 3
// ready, 4 ended), the loading media, and the buffered position q, total buffered duration r and
// position s (microseconds). f and a copy it with another state or loading media.
package unnamed;

public final class dh0 {
    public final Object b;
    public final int state;
    public final Object loading;
    public long q;
    public long r;
    public long s;

    dh0(Object media, int playbackState, Object loadingMedia, long bufferedPositionUs, long totalBufferedUs, long positionUs) {
        b = media;
        state = playbackState;
        loading = loadingMedia;
        q = bufferedPositionUs;
        r = totalBufferedUs;
        s = positionUs;
    }

    public dh0 f(int playbackState) {
        return new dh0(b, playbackState, loading, q, r, s);
    }

    public dh0 a(Object loadingMedia) {
        return new dh0(b, state, loadingMedia, q, r, s);
    }
}
