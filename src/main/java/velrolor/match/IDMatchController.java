/*
 * Talks to a matching and messaging server by appending an action and query parameters to baseURL
 * and queuing the request on the shared async fetcher, with POST pairs for friend ids and message
 * payloads. Each request carries a data ID; the fetcher hands the reply back to OnSucces with that
 * tag, which picks the parser, updates the local user, session token, friend list or chat list,
 * and notifies the delegate. createOrUpdateLocalUser must succeed first, since the other requests
 * need the session token it yields. Its reply starts the message fetch, and the delegate hears
 * matchControllerInitialized once both replies have succeeded.
 */
package velrolor.match;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherQueue;
import velrolor.datafetch.IDDataController.IDDataControllerDataType;
import velrolor.datafetch.IDDataParser;
import velrolor.datafetch.IDDownloadDelegateI;
import velrolor.helpers.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IDMatchController implements IDDownloadDelegateI {


	/**
	 * Data IDs tag each queued request so OnSucces can tell which reply arrived; they are compared
	 * by exact string equality.
	 */
	private final String CREATE_USER = "Create_User";
	private final String USERS_FRIENDS = "Users_Friends";

	private final String SEND_MESSAGE = "Send_Message";
	private final String UPDATE_MESSAGE = "Update_Message";
	private final String LIST_OF_MESSAGES = "List_Of_Messages";
	private final String DELETE_MESSAGE = "Delete_Message";
	
	
	//actions
	private final String ACTION_GET_MESSAGES = "&action=GET_MESSAGES";
	/**
	 * Action fragments start with & and are appended straight after baseURL, so baseURL has to end
	 * where another query parameter may follow.
	 */
	private final String ACTION_GET_ACTIVE_FRIENDS = "&action=GET_ACTIVE_FRIENDS";
	private final String ACTION_DELETE_MESSAGE = "&action=DELETE_MESSAGE";
	private final String ACTION_USER = "&action=USER";
	private final String ACTION_SEND_MESSAGE = "&action=SEND_MESSAGE";
	private final String ACTION_UPDATE_MESSAGE = "&action=UPDATE_MESSAGE";
	
	/**
	 * Set by the CREATE_USER and LIST_OF_MESSAGES replies respectively; both must be true before
	 * the delegate hears matchControllerInitialized, and createOrUpdateLocalUser clears both.
	 */
	private boolean localUserInitialized = false;
	private boolean localUserMessagesInitialized = false;

	private IDAsyncDataFetcherQueue dataFetcher = IDAsyncDataFetcherQueue.getInstance();
	private ArrayList<IDMatchFriend> localUserFriends;
	
	/**
	 * An empty token means no session; hasSession then refuses every request except user creation.
	 */
	private String pushDeviceToken = "";
	private String sessionToken = "";
	private String baseURL;
	/**
	 * OnSucces casts this to IDMResUserParser, so the constructor must receive that type or the
	 * CREATE_USER reply throws ClassCastException.
	 */
	private IDDataParser userParser;
	private IDMatchLocalUser localUser;
	private ArrayList<IDMatchMessageChat> messagesChat;
	private IDMatchControllerDelegateI callbackDelegate;
	
	public enum IDMatchControllerNetwork {
		Facebook,
		Twitter,
		LinkedIn
	}

	
	/**
	 * Starts with a local user of six empty strings and empty lists, so the getters return empty
	 * lists before any reply arrives.
	 */
	public IDMatchController(String baseUrl, IDDataParser userParser)
	{
		this.baseURL = baseUrl;
		this.userParser = userParser;
		this.localUser = new IDMatchLocalUser("","","","","", "");
		this.localUserFriends = new ArrayList<IDMatchFriend>();
		this.messagesChat = new ArrayList<IDMatchMessageChat>();
	}
	
	public void createOrUpdateLocalUser()
	{
		
		// Clearing both flags first makes a repeated call wait for fresh user and message replies
		// before reporting initialization.
		localUserInitialized = false;
		localUserMessagesInitialized = false;
		
		if (pushDeviceToken.compareTo("") == 0)
		{
		}
		
		// With neither a social network nor a user id there is nothing to register, so no request
		// is sent and the delegate is told at once.
		if (!(localUser.hasSocialNetwork() || localUser.hasUserId()))
		{
			if (callbackDelegate != null)
			{
				callbackDelegate.matchControllerInitialized();
			}
			
			return;
		}
		
		StringBuilder requestUrl = new StringBuilder();
		
		try 
		{
			requestUrl.append(this.baseURL);
			requestUrl.append(this.ACTION_USER);
			
			requestUrl.append("&user_id=" + localUser.getUserId());
			requestUrl.append("&nickname=" + URLEncoder.encode(localUser.getNickName(), "UTF-8"));
			requestUrl.append("&fb_id=" + localUser.getFacebookId());
			requestUrl.append("&twitter_id=" + localUser.getTwitterId());
			requestUrl.append("&linkedin_id=" + localUser.getLinkedInId());
			requestUrl.append("&push_id=" + pushDeviceToken);
			requestUrl.append("&pic_path=" + 
					URLEncoder.encode(localUser.getPicUrl(), "UTF-8"));
		
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		// The reply reaches OnSucces under CREATE_USER; this is the only request sent without a
		// session token.
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
	    		IDDataControllerDataType.JSON , CREATE_USER, 
	    		AsyncDataFetcherQueuePriority.HIGH, this));
	}
	
	/**
	 * Returns false without queuing when there is no session; true only means the request was
	 * queued, and the DELETE_MESSAGE reply branch takes no action.
	 */
	public boolean deleteMessage(String messageId)
	{
		if (!hasSession())
		{
			return false;
		}
		
		StringBuilder requestUrl = new StringBuilder();
		
		requestUrl.append(this.baseURL);
		requestUrl.append(this.ACTION_DELETE_MESSAGE);
		
		requestUrl.append("&user_id=" + localUser.getUserId());
		requestUrl.append("&token=" + sessionToken);
		requestUrl.append("&chat_id=" + messageId);
		
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
				IDDataControllerDataType.JSON , DELETE_MESSAGE, 
				AsyncDataFetcherQueuePriority.HIGH, this));
		
		return true;
	}
	
	public boolean getAllLocalUsersFriendsFromFriendIDs(ArrayList<String> friendsId,
			IDMatchControllerNetwork network)
	{
		if (!hasSession())
		{
			return false;
		}
		
		StringBuilder idsListStr = new StringBuilder();
		
		StringBuilder requestUrl = new StringBuilder();
		String networkStr = "";
		
		// Maps the enum to the upper-case name the server receives in the network parameter.
		switch (network) {
		case Facebook:
			networkStr = "FACEBOOK";
			break;
		case Twitter:
			networkStr = "TWITTER";
			break;
		case LinkedIn:
			networkStr = "LINKEDIN";
			break;
		default:
			break;
		}
		
		requestUrl.append(this.baseURL);
		requestUrl.append(this.ACTION_GET_ACTIVE_FRIENDS);
		
		requestUrl.append("&token=" + sessionToken);
		requestUrl.append("&user_id=" + localUser.getUserId());
		requestUrl.append("&network=" + networkStr );
		
		// Joins the ids with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c";
		// an empty list gives "".
		for (int i = 0; i < friendsId.size(); i++) {
			if (i == 0)
			{
				idsListStr.append(friendsId.get(i));
			}
			else {
				idsListStr.append("," + friendsId.get(i));
			}
		}
		
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The id list travels in the POST body as "ids" rather than in the URL; the reply replaces
		// localUserFriends in OnSucces.
		postData.add(new BasicNameValuePair("ids", idsListStr.toString()));
		
		
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
				IDDataControllerDataType.JSON , USERS_FRIENDS, 
				AsyncDataFetcherQueuePriority.HIGH, this, postData));
		
		return true;
	}
	
	/**
	 * Also called from the CREATE_USER reply right after the token is stored; its reply fills
	 * messagesChat and sets the messages flag.
	 */
	public boolean getActiveMessages()
	{
		if (!hasSession())
		{
			return false;
		}
		
		StringBuilder requestUrl = new StringBuilder();
		
		requestUrl.append(this.baseURL);
		requestUrl.append(this.ACTION_GET_MESSAGES);
		
		requestUrl.append("&user_id=" + localUser.getUserId());
		requestUrl.append("&token=" + sessionToken);
		
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
			IDDataControllerDataType.JSON , LIST_OF_MESSAGES, 
			AsyncDataFetcherQueuePriority.HIGH, this));
				
		return true;
	}

	/**
	 * Works like sendMessageToUserWithMessage but adds chat_id to name the message to update;
	 * returns false with nothing queued if serializing data or UTF-8 encoding fails.
	 */
	public boolean updataMessageWithId(String messageId, String message,
			String toId, int msgType, Serializable data, boolean sendPush)
	{
		if (!hasSession())
		{
			return false;
		}
		
		String payloadString = "";
		
		try {
			// The payload is Java-serialized and Base64-coded, then URL-encoded once more below
			// into the POST field "payload".
			payloadString = this.encodeObject(data);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		StringBuilder requestUrl = new StringBuilder();
			
		requestUrl.append(this.baseURL);
		requestUrl.append( this.ACTION_UPDATE_MESSAGE);
		requestUrl.append("&user_id=" + localUser.getUserId());
		requestUrl.append("&token=" + sessionToken);
		requestUrl.append("&from_id=" + localUser.getUserId());
		requestUrl.append( "&to_id=" + toId );
		requestUrl.append("&msg_type=" + msgType);
		try {
			requestUrl.append("&msg=" + URLEncoder.encode(message, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		// The boolean is appended as the text "true" or "false".
		requestUrl.append("&send_push=" + sendPush);
		requestUrl.append("&chat_id=" + messageId);

		
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		
		try {
			postData.add(new BasicNameValuePair("payload", URLEncoder.encode(payloadString, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
				
		
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
				IDDataControllerDataType.JSON , UPDATE_MESSAGE, 
				AsyncDataFetcherQueuePriority.HIGH, this, postData));
		
		return true;
	}
	
	/**
	 * Sends a new message from the local user to toId; the message text goes in the URL and the
	 * serialized data goes in the POST body.
	 */
	public boolean sendMessageToUserWithMessage(String message, int msgType,  String toId, 
			Serializable data, boolean sendPush)
	{
		if (!hasSession())
		{
			return false;
		}
		
		String payloadString = "";
		
		try {
			payloadString = this.encodeObject(data);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		StringBuilder requestUrl = new StringBuilder();
			
		requestUrl.append(this.baseURL);
		requestUrl.append(this.ACTION_SEND_MESSAGE);
		requestUrl.append("&user_id=" + localUser.getUserId());
		requestUrl.append("&token=" + sessionToken);
		requestUrl.append("&from_id=" + localUser.getUserId());
		requestUrl.append( "&to_id=" + toId );
		requestUrl.append("&msg_type=" + msgType);
		try {
			requestUrl.append("&msg=" + URLEncoder.encode(message, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		requestUrl.append("&send_push=" + sendPush);

		
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		
		try {
			postData.add(new BasicNameValuePair("payload", URLEncoder.encode(payloadString, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
				
		
		dataFetcher.push(new IDAsyncDataFetcherContent(requestUrl.toString(),  
				IDDataControllerDataType.JSON , SEND_MESSAGE, 
				AsyncDataFetcherQueuePriority.HIGH, this, postData));
		
		return true;
	}
	
	public ArrayList<IDMatchFriend> getLocalUserFriends() {
		return localUserFriends;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}


	public IDMatchLocalUser getLocalUser() {
		return localUser;
	}

	public void setLocalUser(IDMatchLocalUser localUser) {
		this.localUser = localUser;
	}
	
	public String getSessionToken() {
		return this.sessionToken;
	}
	
	public void setSessionToken(String token) {
		this.sessionToken = token;
	}
	
	public void setCallbackDelegate(IDMatchControllerDelegateI callbackDelegate) {
		this.callbackDelegate = callbackDelegate;
	}

	public IDMatchControllerDelegateI getCallbackDelegate() {
		return callbackDelegate;
	}

	public void setLocalUserFriends(ArrayList<IDMatchFriend> localUserFriends) {
		this.localUserFriends = localUserFriends;
	}

	public ArrayList<IDMatchMessageChat> getMessagesChat() {
		return messagesChat;
	}

	public void setMessagesChat(ArrayList<IDMatchMessageChat> messagesChat) {
		this.messagesChat = messagesChat;
	}

	public String getPushDeviceToken() {
		return pushDeviceToken;
	}

	@Override
	public void onProgressUpdate(IDAsyncDataFetcherContent content,
                                 int progress, String viewTag) {

	}

	/**
	 * Routes each reply by its data ID; a null body, a failed parse or ok=false leaves all state
	 * unchanged and calls no delegate method.
	 */
	@Override
	public void OnSucces(IDAsyncDataFetcherContent content) {
		
		
		if (content.getDataID().compareTo(CREATE_USER) == 0)
		{
			IDMUserRes userRes;
			IDMUser user;
			
			String jsonData;

			if (content.getFileData() != null)
			{
				
				jsonData = new String(content.getFileData());
				
				if (userParser.Parse(jsonData) == true)
				{
					userRes = ((IDMResUserParser)userParser).getIdMatchRes();
					
					if (userRes.getOk())
					{
						// Expects an ok reply to hold at least one user; get(0) throws on an empty
						// list.
						user = userRes.getUser().get(0);
						
						localUser.setUserIdAndPersistIt(user.getId());
						// The token must be stored before getActiveMessages runs, because its
						// hasSession check would otherwise fail and skip the message fetch.
						this.sessionToken = user.getToken();
						localUser.setPicUrl(user.getPic_path());
						localUser.setNickName(user.getNickname());
						localUser.setFacebookId(user.getFb_id());
						localUser.setTwitterId(user.getTwitter_id());
						localUser.setLinkedInId(user.getLinkedin_id());
						
						this.getActiveMessages();
						
						if (this.callbackDelegate != null)
						{
							this.callbackDelegate.localUserReady();
						}
						
						localUserInitialized = true;
						// Fires the delegate only if the message reply has already arrived;
						// otherwise the LIST_OF_MESSAGES branch fires it later.
						this.matchControllerInitialized();
						
					}
					
				}
			}
		}
		else if (content.getDataID().compareTo(USERS_FRIENDS) == 0)
		{
			IDMatchFriendRes friendsRes;
			
			String jsonData;

			if (content.getFileData() != null)
			{
				
				jsonData = new String(content.getFileData());
				
				IDMatchFriendParser parser = new IDMatchFriendParser();
				
				if (parser.Parse(jsonData) == true)
				{
					friendsRes = parser.getIdMatchRes();
					
					if (friendsRes.getOk())
					{
						// Replaces the whole friend list with the reply's list rather than merging
						// it.
						this.localUserFriends = friendsRes.getUsers();
						
						if (callbackDelegate != null)
						{
							callbackDelegate.userFriendsReady();
						}
						
					}
					
				}
			}
		}
		else if (content.getDataID().compareTo(UPDATE_MESSAGE) == 0 || 
				content.getDataID().compareTo(DELETE_MESSAGE) == 0)
		{
		}
		else if (content.getDataID().compareTo(LIST_OF_MESSAGES) == 0)
		{
			IDMatchMessageChatRes messagesRes;
			
			String jsonData;

			if (content.getFileData() != null)
			{
				
				jsonData = new String(content.getFileData());
				
				IDMatchMessageChatParser parser = new IDMatchMessageChatParser();
				
				if (parser.Parse(jsonData) == true)
				{
					messagesRes = parser.getIdMatchRes();
					
					if (messagesRes.getOk())
					{
						this.messagesChat = messagesRes.getChat();
						
						if (callbackDelegate != null)
						{
							callbackDelegate.messagesLoaded();
						}
						
						localUserMessagesInitialized = true;
						this.matchControllerInitialized();
						
					}
					
				}
			}

		}
		else if (content.getDataID().compareTo(SEND_MESSAGE) == 0)
		{
		}
		
	}
	
	/**
	 * Requires both flags and a delegate, so whichever of the user and message replies succeeds
	 * second triggers the callback.
	 */
	public void matchControllerInitialized() 
	{
		if (localUserInitialized && localUserMessagesInitialized && callbackDelegate != null)
		{
			callbackDelegate.matchControllerInitialized();
		}
	}

	@Override
	public void OnFail(IDAsyncDataFetcherContent content) {
		
		if (callbackDelegate != null)
		{
		}
		
	}

	public boolean hasSession() {
		// A null or empty token both count as no session.
		return sessionToken != null && sessionToken.compareTo("") != 0;
	}

	/**
	 * Lower-cases only the argument, so "AB12" finds a stored "ab12" but never a stored "AB12"; a
	 * linear scan that returns null when nothing matches.
	 */
	public IDMatchFriend getUserById(String userId) {
		for ( IDMatchFriend friend : localUserFriends) {
			if ( friend.getUser_id().compareTo(userId.toLowerCase()) == 0 ) {
				return friend;
			}
		}
		return null;
		
	}
	
	/**
	 * Read the object from Base64 string. The payload comes from another user, so only plain
	 * values, java.util collections and the app's and this library's own classes are read.
	 */
	public Object decodeObject(String o) throws IOException, ClassNotFoundException {
		byte [] data = Base64Coder.decode(o);
		ObjectInputStream ois = new ObjectInputStream( 
				new ByteArrayInputStream(data) ) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// The pattern allows optional leading [ for arrays, then either the listed
				// java.lang types, any java.util class or any class under the two project package
				// prefixes (optionally in L...; form), or a single primitive code letter; e.g.
				// "[Ljava.lang.Integer;" and "java.util.ArrayList" pass, while "java.lang.Object"
				// or "java.io.File" throw before any class is loaded.
				if (!desc.getName().matches("\\[*(L?(java\\.lang\\.(String|Boolean|Character|Number|Byte|Short|Integer|Long|Float|Double|Enum)|java\\.util\\.[\\w$]+|velrolor\\..+|dk\\.pelnodex\\..+);?|[ZBCSIJFD])"))
					throw new InvalidClassException(desc.getName(), "not allowed in a message payload");
				return super.resolveClass(desc);
			}
		};
		// Reads only the first object in the stream, then closes it.
		Object obj  = ois.readObject();
		ois.close();
		return obj;
	}

	/** Write the object to a Base64 string. */
	public String encodeObject(Serializable o) throws IOException {
		// Reverses decodeObject; every object reachable from o must be Serializable, or
		// writeObject throws NotSerializableException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream( baos );
		oos.writeObject( o );
		oos.close();
		return new String( Base64Coder.encode( baos.toByteArray() ) );
	}
	
}
