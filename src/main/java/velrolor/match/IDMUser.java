/*
 * Holds one user record read from a JSON object, with each field taken from the key of the same
 * name through the JsonParser helper: twelve strings and the boolean active flag. After a
 * successful CREATE_USER reply the controller copies id, token, pic_path, nickname and the three
 * network ids into its local user and session.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import org.json.JSONObject;

public class IDMUser
{
	private String twitter_id; 
	/**
	 * The controller stores this as its session token, which every request except user creation
	 * must carry.
	 */
	private String token; 
	private String push_id;
	private String pic_path;
	private String nickname;
	private String name;
	/**
	 * modified and created stay as the raw strings the JSON holds; no date parsing happens here.
	 */
	private String modified;
	private String linkedin_id;
	/**
	 * Becomes the local user id through setUserIdAndPersistIt in the controller.
	 */
	private String id;
	private String fb_id;
	private String deleted;
	private String created;
	private boolean active;
		
	public String getTwitter_id() {
		return twitter_id;
	}

	public void setTwitter_id(String twitter_id) {
		this.twitter_id = twitter_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPush_id() {
		return push_id;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getLinkedin_id() {
		return linkedin_id;
	}

	public void setLinkedin_id(String linkedin_id) {
		this.linkedin_id = linkedin_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFb_id() {
		return fb_id;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Reads the keys in field order; any exception the helper throws propagates, and
	 * IDMResUserParser.Parse then returns false.
	 */
	public IDMUser(JSONObject jsonObj) throws Exception
	{
		this.twitter_id = JsonParser.getString(jsonObj, "twitter_id");
		this.token = JsonParser.getString(jsonObj, "token");
		this.push_id = JsonParser.getString(jsonObj, "push_id");
		this.pic_path = JsonParser.getString(jsonObj, "pic_path");
		this.nickname =  JsonParser.getString(jsonObj, "nickname");
		this.name =  JsonParser.getString(jsonObj, "name");
		this.modified =  JsonParser.getString(jsonObj, "modified");
		this.linkedin_id =  JsonParser.getString(jsonObj, "linkedin_id");
		this.id =  JsonParser.getString(jsonObj, "id");
		this.fb_id =  JsonParser.getString(jsonObj, "fb_id");
		this.deleted =  JsonParser.getString(jsonObj, "deleted");
		this.created =  JsonParser.getString(jsonObj, "created");
		// This is the only field read as a boolean; the rest are read as strings.
		this.active = JsonParser.getBoolean(jsonObj, "active");
	}
}
