package dk.pelnodex.tallshipsaalesund;

import json.TSImages.Pics;

/**
 * One gallery row of up to three pictures; the second and third may be null.
 */
public class SplitPicsItem {
	/**
	 * image1 is set in every row; image2 and image3 may be null and must be checked before use.
	 */
	private Pics image1;
	private Pics image2;
	private Pics image3;

	public SplitPicsItem(Pics image1, Pics image2, Pics image3) {
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
	}

	public Pics getImage1() {
		return image1;
	}

	public Pics getImage2() {
		return image2;
	}

	public Pics getImage3() {
		return image3;
	}
}
