package dk.pelnodex.tallshipsaalesund;

/**
 * App-wide settings. WIDTH, HEIGHT and imagesDir are filled by MainActivity at start; the rest
 * are fixed. SERVER_URL is the app's server: every download and upload goes there.
 */
public class Config {
	/**
	 * Screen size in pixels, set from the display metrics in MainActivity.onCreate; zero until
	 * that runs.
	 */
	public static int WIDTH;
	public static int HEIGHT;
	/** Folder the downloaded images are kept in, ending with "/". */
	public static String imagesDir;

	/** Locale of the weekday names in the programme. */
	public static final String language = "en";
	/**
	 * Together with language, this gives the locale that weekday names are formatted in.
	 */
	public static final String country = "GB";

	public static final String SERVER_URL = "http://localhost:18089/";
	public static final String VERSION_URL = SERVER_URL + "version.json";
	public static final String DATA_URL = SERVER_URL + "data.json";
	/** An image's URL is this followed by its guid. */
	public static final String IMAGE_URL = SERVER_URL + "image/";
	public static final String PICTURES_URL = SERVER_URL + "pictures";
	public static final String UPLOAD_URL = SERVER_URL + "upload";

	public static final String PARSE_APPLICATION_ID = "tallshipsaalesund";
	public static final String PARSE_CLIENT_KEY = "tallshipsaalesund-android";
	/**
	 * Parse talks to the same server as everything else, under its parse/ path.
	 */
	public static final String PARSE_SERVER_URL = SERVER_URL + "parse/";

	public static final String GA_TRACKING_ID = "UA-TALLSHIPS-1";
}
