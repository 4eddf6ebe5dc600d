package velrolor.match;

import java.io.Serializable;

/**
 * A match user: the match id and the user's ids on the social networks.
 */
public class IDMatchUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String linkedInId;
	private String facebookId;
	private String twitterId;
	private String nickName;
	private String picUrl;

	/**
	 * Every argument is stored as given, null included. Only hasUserId and hasSocialNetwork look
	 * at whether a value is set.
	 */
	public IDMatchUser(String userId, String linkedInId, String facebookId, String twitterId, String nickName, String picUrl) {
		this.userId = userId;
		this.linkedInId = linkedInId;
		this.facebookId = facebookId;
		this.twitterId = twitterId;
		this.nickName = nickName;
		this.picUrl = picUrl;
	}

	/**
	 * True when the user has an id on at least one social network.
	 */
	public boolean hasSocialNetwork() {
		// Any one of the three ids is enough. The order of the checks has no effect because isSet
		// has no side effects.
		return isSet(facebookId) || isSet(twitterId) || isSet(linkedInId);
	}

	/**
	 * True when the user already has a match id (the local user reads it from the shared
	 * preferences, where it is null until the server has given one).
	 */
	public boolean hasUserId() {
		return isSet(userId);
	}

	/**
	 * An empty string counts as unset, the same as null, so an id of "" gives false in both checks
	 * below.
	 */
	private static boolean isSet(String s) {
		return s != null && s.length() > 0;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLinkedInId() {
		return linkedInId;
	}

	public void setLinkedInId(String linkedInId) {
		this.linkedInId = linkedInId;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getTwitterId() {
		return twitterId;
	}

	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
