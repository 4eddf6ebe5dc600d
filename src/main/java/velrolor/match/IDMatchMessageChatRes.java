/*
 * Builds a chat response from a JSON reply. The constructor turns each entry of an optional "chat"
 * array into an IDMatchMessageChat, then reads the ok flag, error message and action through
 * JsonParser.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMatchMessageChatRes {
	private ArrayList<IDMatchMessageChat> Chat = new ArrayList<IDMatchMessageChat>();
	private boolean Ok;
	private String ErrMsg;
	private String Action;

	public ArrayList<IDMatchMessageChat> getChat() {
		return Chat;
	}

	public void setChat(ArrayList<IDMatchMessageChat> Chat) {
		this.Chat = Chat;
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

	public IDMatchMessageChatRes(JSONObject jsonObj) throws Exception {
		// Starts empty so that a reply without "chat", including a null jsonObj, leaves the
		// message list empty.
		JSONArray chatArr = new JSONArray();
		try {
			chatArr= jsonObj.getJSONArray("chat");
		} catch (Exception e) {}

		for (int i = 0, size = chatArr.length(); i < size; i++) {
			// A non-object element makes this cast throw, which aborts construction and discards
			// any messages already added.
			JSONObject objectInArray = (JSONObject) chatArr.get(i);
			Chat.add(new IDMatchMessageChat(objectInArray));
		}
		Ok = JsonParser.getBoolean(jsonObj, "ok");
		ErrMsg = JsonParser.getString(jsonObj, "errMsg");
		Action = JsonParser.getString(jsonObj, "action");
	}
}
