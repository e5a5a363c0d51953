package click.videotogif.b;

/**
 * One video of the device's media store, as the gallery lists it. Duration is in milliseconds and
 * size in bytes, both kept as the text the media store gives.
 */
public class VideoInfo {
	public String path;
	public String title;
	public String thumbnail;
	public String mimeType;
	/**
	 * Package-private and set only through the setters; on a new VideoInfo both are null.
	 */
	String duration;
	String size;

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
