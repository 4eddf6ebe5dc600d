/*
 * Builds a chat-list response from a JSON reply. The constructor turns each entry of an optional
 * "users" array into an IDMatchFriend, then reads the ok flag, error message and action through
 * JsonParser.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMatchFriendRes {
	private ArrayList<IDMatchFriend> friends = new ArrayList<IDMatchFriend>();
	private boolean Ok;
	private String ErrMsg;
	private String Action;

	public ArrayList<IDMatchFriend> getUsers() {
		return friends;
	}

	public void setUsers(ArrayList<IDMatchFriend> Users) {
		this.friends = Users;
	}

	public boolean getOk() {
		return Ok;
	}

	public void setOk(boolean Ok) {
		this.Ok = Ok;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String ErrMsg) {
		this.ErrMsg = ErrMsg;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String Action) {
		this.Action = Action;
	}

	public IDMatchFriendRes(JSONObject jsonObj) throws Exception {
		// Starts empty so that a reply without "users" still gives an empty friend list; the
		// lookup's exception is dropped.
		JSONArray usersArr = new JSONArray();
		try {
			usersArr= jsonObj.getJSONArray("users");
		} catch (Exception e) {}

		for (int i = 0, size = usersArr.length(); i < size; i++) {
			// An element that is not a JSON object makes this cast throw, which aborts the whole
			// constructor.
			JSONObject objectInArray = (JSONObject) usersArr.get(i);
			friends.add(new IDMatchFriend(objectInArray));
		}
		Ok = JsonParser.getBoolean(jsonObj, "ok");
		ErrMsg = JsonParser.getString(jsonObj, "errMsg");
		Action = JsonParser.getString(jsonObj, "action");
	}
}
