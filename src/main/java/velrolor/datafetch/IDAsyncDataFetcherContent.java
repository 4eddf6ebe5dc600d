/*
 * Describes one HTTP request for the download queue and carries its result back: the URL, verb,
 * form pairs or raw body, extra headers, target file path, queue priority and the handler to
 * notify. The constructors fix the verb, and one of them also grants the disk-write permission.
 * The queue reads these through getters, then fills in status code, ETag and downloaded bytes
 * through setters before calling the handler. Instances sort by priority, then by creation order,
 * so a PriorityQueue hands out higher-priority requests first and equal ones in the order they
 * were made.
 */
package velrolor.datafetch;

import java.util.ArrayList;
import java.util.EnumSet;

import org.apache.http.NameValuePair;

import velrolor.datafetch.IDDataController.IDDataControllerDataType;

public class IDAsyncDataFetcherContent implements Comparable<IDAsyncDataFetcherContent> {
	private String etag;
	private int statusCode;
	/**
	 * Shared counter bumped once per instance; its value at construction becomes THISORDER, the
	 * tie-breaker in compareTo.
	 */
	private static int ORDER = 0;
	private String UrlConnection;
	private IDDataControllerDataType dataType;	
	private byte[] fileData;
	private AsyncDataFetcherRequestMode requestMode;
	private AsyncDataFetcherQueuePriority priority;
	private IDDownloadDelegateI downloadHandler;
	private String viewTag;
	private String dataID;
	private String filePath;
	private int THISORDER = ORDER++;
	private ArrayList<NameValuePair> postData;
	private ArrayList<NameValuePair> headerData;
	private String postString;
	/**
	 * Set to a non-null EnumSet by every constructor; the queue checks it for WRITE_FILE_TO_DISK
	 * to decide whether to stream the body to getPath instead of memory.
	 */
	private EnumSet<ContentPermissions> permissions;
	private IDCustomStreamParser streamParser;
	
	/**
	 * Plain GET with no body and no permissions, so the response is kept in memory and handed over
	 * through setFileData.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler) {
		UrlConnection = urlConnection;
		this.dataType = dataType;
		requestMode = AsyncDataFetcherRequestMode.GET;
		this.priority = priority;
		this.dataID = dataID;
		this.downloadHandler = downloadHandler;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);
	}

	/**
	 * Like the GET form but with a caller-chosen verb; postData stays null, so a POST or PUT built
	 * here is sent without a form body.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler,AsyncDataFetcherRequestMode requestMode) {
		UrlConnection = urlConnection;
		this.dataType = dataType;
		this.requestMode = requestMode;
		this.priority = priority;
		this.dataID = dataID;
		this.downloadHandler = downloadHandler;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);
	}	
	
	/**
	 * Allows a raw string body, which is used for POST only when postData is null, plus a file
	 * path. Permissions stay empty here, so the path alone does not make the queue write to disk.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, IDDataControllerDataType _dataType,
			String dataID, AsyncDataFetcherQueuePriority _priority,
			IDDownloadDelegateI downloadHandler, String _postString,
			String _filePath, AsyncDataFetcherRequestMode _requestMode) {
		UrlConnection = urlConnection;
		this.dataType = _dataType;
		this.priority = _priority;
		this.dataID = dataID;
		this.downloadHandler = downloadHandler;
		this.postString = _postString;
		this.filePath = _filePath;
		this.requestMode = _requestMode;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);		
	}

	/**
	 * Form request: the verb is forced to POST and the pairs are sent URL-encoded as UTF-8.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler,ArrayList<NameValuePair> postData) {
		UrlConnection = urlConnection;
		this.dataType = dataType;
		this.priority = priority;
		this.dataID = dataID;
		this.downloadHandler = downloadHandler;
		this.postData = postData;
		this.requestMode = AsyncDataFetcherRequestMode.POST;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);
	}

	/**
	 * Form pairs with a chosen verb; the queue encodes them only for POST and PUT, so with GET or
	 * DELETE they are not sent.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler,ArrayList<NameValuePair> postData,AsyncDataFetcherRequestMode requestMode) {
		UrlConnection = urlConnection;
		this.dataType = dataType;
		this.priority = priority;
		this.dataID = dataID;
		this.downloadHandler = downloadHandler;
		this.postData = postData;
		this.requestMode = requestMode;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);
		
	}

	/**
	 * The only constructor that grants WRITE_FILE_TO_DISK, so the body is streamed to
	 * existingFilePath and getFileData stays null after success.
	 */
	public IDAsyncDataFetcherContent(String urlConnection, String existingFilePath, IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler) {
		UrlConnection = urlConnection;
		this.filePath = existingFilePath;
		this.dataType = dataType;
		this.priority = priority;
		this.dataID = dataID;
		this.requestMode = AsyncDataFetcherRequestMode.GET;
		this.downloadHandler = downloadHandler;
		this.permissions = EnumSet.noneOf(ContentPermissions.class);
		this.permissions.add(ContentPermissions.WRITE_FILE_TO_DISK);
	}
	
	public enum ContentPermissions
	{
		WRITE_FILE_TO_DISK
	}
	
	public enum AsyncDataFetcherStatus
	{
		SUCCESS,
		FAIL
	}
	
	public enum AsyncDataFetcherRequestMode
	{
		GET(0),
		POST(1),
		PUT(2),
		DELETE(3);
		
		  private int value;

		    private AsyncDataFetcherRequestMode(int value) {
		        this.value = value;
		    }

		    public int getValue() {
		        return value;
		    }
	}
	
	/**
	 * getValue drives ordering in compareTo: a larger value is served sooner, so HIGH (1) runs
	 * before LOW (0).
	 */
	public enum AsyncDataFetcherQueuePriority
	{
		LOW(0),
		HIGH(1);
	    private int value;

	    private AsyncDataFetcherQueuePriority(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }		
	}
	
	public String getUrlConnection() {
		return UrlConnection;
	}

	public IDDataControllerDataType getDataType() {
		return dataType;
	}
	
	/**
	 * Priority of the Queue Type
	 * @return priority
	 */
	public AsyncDataFetcherQueuePriority getPriority() {
		return priority;
	}
	
	public AsyncDataFetcherRequestMode getRequestMode() {
		return requestMode;
	}
		
	/**
	 * Null unless built with a pair-list constructor; a non-null list wins over getPostString for
	 * POST.
	 */
	public ArrayList<NameValuePair> getPostData()
	{
		return postData;
	}
	
	/**
	 * Set the data bytes of the download
	 * @param fileData
	 */
	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}
	
	/**
	 * The data bytes of the downloaded content
	 * @return byte array of data
	 */
	public byte[] getFileData() {
		return fileData;
	}
	
	/**
	 * The download handler for the async data fetcher content
	 * @return IDDownloadDelegateI
	 */
	public IDDownloadDelegateI getDownloadHandler() {
		return downloadHandler;
	}
	
	public String getViewTag() {
		return viewTag;
	}
	
	/**
	 * The tag assigned to the view tied to the download
	 * @param viewTag
	 */
	public void setViewTag(String viewTag) {
		this.viewTag = viewTag;
	}
	
	/**
	 * Sets the path of the file to be saved on disk for the download
	 * @param path
	 */
	public void setFilePath(String path)
	{
		this.filePath = path;
	}
	
	/**
	 * Retrieves the path which will be used to write the file to the disk
	 * @return The path of the file written on disk
	 */
	public String getPath() 
	{
		return filePath;
	}
		
	/**
	 * Gets the Content Permissions of the Content of the download
	 * @return EnumSet<ContentPermissions>
	 */
	public EnumSet<ContentPermissions> getPermissions() {
		return permissions;
	}
	
	/**
	 * The local Data identifier for the download 
	 * @return The Local Data ID for the download
	 */
	public String getDataID() {
		return dataID;
	}
	

	/**
	 * Negative means this is dequeued first. A HIGH request against a LOW one gives 0 - 1 = -1, so
	 * HIGH goes first whatever its age. Two equal-priority requests with THISORDER 3 and 5 give 3
	 * - 5 = -2, so the older one goes first.
	 */
	@Override
	public int compareTo(IDAsyncDataFetcherContent another) {
		if(another.getPriority().getValue() == this.getPriority().getValue())
			return this.THISORDER - another.THISORDER;
		else
			return another.getPriority().getValue() - this.getPriority().getValue();
	}
	
	/**
	 * Extra request headers, added after the fixed Accept-Encoding header; null means none.
	 */
	public void setHeaders(ArrayList<NameValuePair> headerData) {
		this.headerData = headerData;
	}

	public ArrayList<NameValuePair> getHeaders() {
		return headerData;
	}
	

	public String getPostString() {
		return postString;
	}
	
	/**
	 * Setting a parser makes the queue hand it the decoded response stream instead of buffering it
	 * or writing it to disk, so fileData stays null.
	 */
	public void setStreamParser(IDCustomStreamParser parser)
	{
		this.streamParser = parser;
	}
	
	public IDCustomStreamParser getStreamParser()
	{
		return this.streamParser;
	}
	
	public boolean hasStreamParser()
	{
		return this.streamParser != null;
	}
	
	/**
	 * Set by the queue from the response; with 304 the body is skipped and fileData stays null.
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * ETag from the response, or null when the server sent none; it is set only for responses
	 * other than 304.
	 */
	public void setETag(String etag)
	{
		this.etag = etag;
	}
	
	public String getETag()
	{
		return this.etag;
	}
}
