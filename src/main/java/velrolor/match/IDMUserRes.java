/*
 * Wraps one server reply: the ok flag, an error message, the action name and the list of users
 * built from the "user" array.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMUserRes
{
	private ArrayList<IDMUser> user = new ArrayList<IDMUser>();
	private boolean ok;
	private String errMsg;
	private String action;
	
	

	public ArrayList<IDMUser> getUser() {
		return user;
	}

	public void setUser(ArrayList<IDMUser> user) {
		this.user = user;
	}

	public boolean getOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public IDMUserRes(JSONObject jsonObj) throws Exception
	{
		// Starts as an empty array so that a missing or non-array "user" key, whose exception is
		// swallowed below, yields an empty user list instead of failing.
		JSONArray userArr = new JSONArray();
		
		try
		{
			userArr = jsonObj.getJSONArray("user");
		}catch(Exception e){}
		
		for (int i = 0; i < userArr.length(); i++) {
			// Each element must be a JSON object; any other element type throws ClassCastException
			// out of the constructor.
			user.add(new IDMUser((JSONObject)userArr.get(i)));
		}		
		
		this.ok = JsonParser.getBoolean(jsonObj, "ok");
		this.errMsg = JsonParser.getString(jsonObj, "errMsg");
		this.action = JsonParser.getString(jsonObj, "action");
		
	}
}
