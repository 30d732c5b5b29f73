// Stand-in for the ExoPlayer interface: the type the preview keeps its player under.
package unnamed;

public interface dt extends kh0 {
}
