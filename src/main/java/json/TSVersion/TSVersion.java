package json.TSVersion;

/**
 * The version file: the data is fetched again when this changes.
 */
public class TSVersion {
	/**
	 * null until the version file is parsed, or when the file has no version field.
	 */
	private String version;

	public String getVersion() {
		return version;
	}
}
