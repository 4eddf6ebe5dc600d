/*
 * Holds one piece of text, its content, tagged with a DescType that says which field it fills,
 * such as a title or a ship length.
 */
package dk.pelnodex.tallshipsaalesund.model;

public class ModelDesc {
	public enum DescType {
		DESCRIPTION,
		TITLE_SHORT,
		SHIP_QR_CODE,
		SHIP_URL,
		SHIP_CLASS,
		SHIP_URL_TITLE,
		SHIP_TYPE,
		SHIP_BUILD,
		SHIP_HOME_PORT,
		TITLE,
		SHIP_HEIGHT,
		SHIP_LENGTH,
		LOCATION,
	};
	
	public ModelDesc(String content, DescType type) {
		this.content = content;
		this.type = type;
	}
	public String content;
	public DescType type;
}
