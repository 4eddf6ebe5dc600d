package json.TSData;

/**
 * One search keyword of a POI or event.
 */
public class Keyword {
	/**
	 * The keyword text; null if the JSON entry has none.
	 */
	private String content;

	public String getContent() {
		return content;
	}
}
