/*
 * Holds the server's ids for one friend of the local user, read by key from a JSON object; the
 * controller's friend list and getUserById work with these objects.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import org.json.JSONObject;

public class IDMatchFriend
{
	private String User_id;
	private String Twitter_id;
	private String Linkedin_id;
	private String Fb_id;
	
	
	public String getUser_id() {
		return User_id;
	}

	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	public String getTwitter_id() {
		return Twitter_id;
	}

	public void setTwitter_id(String twitter_id) {
		Twitter_id = twitter_id;
	}

	public String getLinkedin_id() {
		return Linkedin_id;
	}

	public void setLinkedin_id(String linkedin_id) {
		Linkedin_id = linkedin_id;
	}

	public String getFb_id() {
		return Fb_id;
	}

	public void setFb_id(String fb_id) {
		Fb_id = fb_id;
	}

	
	public IDMatchFriend(JSONObject jsonObj) throws Exception
	{
		// getUserById compares this value against a lower-cased argument, so lookups succeed only
		// when the stored id is already lower case.
		this.User_id = JsonParser.getString(jsonObj, "user_id");
		this.Twitter_id = JsonParser.getString(jsonObj, "twitter_id");
		this.Linkedin_id = JsonParser.getString(jsonObj, "linkedin_id");
		this.Fb_id = JsonParser.getString(jsonObj, "fb_id");
	}
	
}
