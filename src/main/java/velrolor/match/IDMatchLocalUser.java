/*
 * Extends IDMatchUser with a match id and a device token kept in shared preferences through
 * IDDataPersister. The constructor replaces the given user id with the stored match id and loads
 * the stored token. Each setter updates the in-memory value and saves it under the same key.
 */
package velrolor.match;

import velrolor.datafetch.IDDataPersister;

public class IDMatchLocalUser extends IDMatchUser{
	private static final long serialVersionUID = 3051905432728475107L;
	/**
	 * The constructor reads this key and setUserIdAndPersistIt writes it. Renaming it loses access
	 * to ids already stored.
	 */
	private String IDEAL_MATCH_ID_KEY = "idealMatch_idealMatchId_Key";
	private String DEVICE_TOKEN_KEY = "idealMatch_deviceToken_Key";

	private String deviveToken;
	
	public IDMatchLocalUser(String userId, String linkedInId, String facebookId, String twitterId, String nickName, String picUrl){
		super(userId, linkedInId, facebookId, twitterId, nickName, picUrl);
		
		// the user id is replaced by the match id stored in the shared preferences.
		this.setUserId(IDDataPersister.getFromSharedPreferences(IDEAL_MATCH_ID_KEY));
		this.deviveToken = IDDataPersister.getFromSharedPreferences(DEVICE_TOKEN_KEY);
		
	}
	
	public void setUserIdAndPersistIt(String id){
		
		this.setUserId(id);
		
		IDDataPersister.saveToSharedPreferences(IDEAL_MATCH_ID_KEY, id);
	}

	public void setDeviceTokenAndPersistIt(String deviceToken) {

		this.deviveToken = deviceToken;
		
		IDDataPersister.saveToSharedPreferences(DEVICE_TOKEN_KEY, deviceToken);
	}

	public String getDeviveToken() {
		return deviveToken;
	}
}
