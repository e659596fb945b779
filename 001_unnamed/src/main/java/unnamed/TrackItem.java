package unnamed;

import java.util.List;

/** A detail row that stands for a track: the playlist entries it plays, queued as one. */
public interface TrackItem {

	List<VideoItem> getItems();
}
