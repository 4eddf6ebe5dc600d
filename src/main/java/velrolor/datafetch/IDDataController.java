package velrolor.datafetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;

/**
 * Coordinates a set of data sources: an optional version file is fetched first, then each source
 * is either refetched or treated as current, and the delegate hears once all of them are done.
 */
public abstract class IDDataController implements IDDownloadDelegateI {
	private HashMap<String,IDDataSource> dataSources; // The available data sources that this data controller can fetch from and write to cache
	
	public final static String VERSION_TAG = "version";
	public final static String TEMP_FILE_TAG = "ideal_temp";
	
	private IDDataSource versionSource;
	private String version;
	
	private IDAsyncDataFetcherQueue fetcherQueue; // The URL queue to fetch data from
	private IDDataControllerDelegateI callbackDelegate; // The callback delegate to fire on completion of all data sources
	private int queuedDataSources;
	private int sourcesFromCache; /*The number of data sources that are satisfied with being loaded from cache and have no data in cache.*/
	
	private boolean dataLoadedFromCache; /*True if this data controller loaded data from cache and returns true for all data sources that are satisfied with the cache*/

	
	public enum IDDataControllerDataType {
		JSON,
		IMAGE,
		SOUND,
		VIDEO
	}
	
	// Getters and setters
	public IDDataSource getDataSource(String sourceId) {return dataSources.get(sourceId);}
	public void registerDataSource(IDDataSource source, String sourceId) {dataSources.put(sourceId, source);}
	
	public String getVersion() {return version;}
	
	public void setVersionSource(IDDataSource source) {versionSource = source;}
	
	public int getQueuedDataSources() {return queuedDataSources;}
	
	public IDDataControllerDelegateI getCallbackDelegate() {return callbackDelegate;}
	public void setCallbackDelegate(IDDataControllerDelegateI d) {callbackDelegate = d;}
	
	public IDDataSource getVersionSource() {return versionSource;}
	
	public abstract String getNewestVersionForDataSource(IDDataSource dataSource);
	
	public IDDataController() {

		dataSources = new HashMap<String, IDDataSource>();
		
		fetcherQueue = IDAsyncDataFetcherQueue.getInstance();
		
		// -1 marks that no fetch round has started; startFetchData resets it to the number of
		// registered sources.
		queuedDataSources = -1;
		sourcesFromCache = 0;
		
		dataLoadedFromCache = false;
	}
	
	private void startFetchData() {
		// The counter is set before any source is checked, so sources that are already current can
		// count down at once; with no sources it stays 0 and dataLoadComplete is never called.
		queuedDataSources = dataSources.size();
		
		// Add all datasources to queue
		if(dataSources.size() > 0) {
			for (Map.Entry<String, IDDataSource> e : dataSources.entrySet()) {
				String sourceId = e.getKey();
				IDDataSource dataSource = e.getValue();
		
				if ( dataSource.hasData() ){
					String currentVersion	= dataSource.getDataVersion();
					if (currentVersion == null) {
						currentVersion = "";
					}
					
					String newestVersion	= getNewestVersionForDataSource(dataSource);
					if( newestVersion == null){
						newestVersion = "";
					}
					
					// With version checking turned off, a source that already has data is always
					// refetched; null versions were turned into "" above, so two missing versions
					// count as equal.
					if ( ( dataSource.GetVersionCheck() == false ) || ( currentVersion.compareTo(newestVersion) != 0 )) {
						// We dont have the newest version, fetch the new version again
						IDAsyncDataFetcherContent c = new IDAsyncDataFetcherContent(dataSource.getURL(), IDDataControllerDataType.JSON, sourceId,
								AsyncDataFetcherQueuePriority.HIGH, this, dataSource.getRequestType());
	
						c.setHeaders(dataSource.getHeaders());
						fetcherQueue.push(c);
					} else {
						// Determine if this data source loaded from cache and compare versions
						if(currentVersion.compareTo(newestVersion)==0) {
							// the version we have equals the newest version, decrement
							queuedDataSources--;
							// A current source counts as done right away without a download, and
							// the delegate may fire from inside this loop before later sources are
							// even queued.
							OnDataLoadSuccesfull(sourceId);
						
							if (queuedDataSources == 0) {
								if (callbackDelegate != null) {
									callbackDelegate.dataLoadComplete();
								}
							}
						}
					}
				} else {
					// A source with no data is always fetched, whatever its version.
					IDAsyncDataFetcherContent c = new IDAsyncDataFetcherContent(dataSource.getURL(), IDDataControllerDataType.JSON, sourceId,
							AsyncDataFetcherQueuePriority.HIGH, this, dataSource.getRequestType());
					c.setHeaders(dataSource.getHeaders());
					fetcherQueue.push(c);
				}
			}
		
		}
	}
	
	
	/**
	 * Starts a load round: it reports a usable cache first, then fetches the version file, and
	 * startFetchData only runs after that file arrives.
	 */
	public void startGetData() {
		// Go to work

		 /* Reset variables */
		dataLoadedFromCache = false;
		sourcesFromCache = 0;
		
		/* Count those data-sources that are satisfied with being loaded from cache but have no data*/
		for (IDDataSource elem : dataSources.values()) {
			// Only sources that accept the cache and have no data stop the cache from counting as
			// enough; sources that don't accept the cache never block it.
			if (elem.getSatisfiedWithCache()) {
				if (elem.hasData() == false) {
					sourcesFromCache++;
				}
			}
		}
		
		/* If no such data source lacks data, the cache is enough*/
		if (sourcesFromCache == 0) {
			sourcesFromCache = 0;
			dataLoadedFromCache = true;
			if (callbackDelegate != null) {
				callbackDelegate.dataLoadFromCacheComplete();
			}
		}
		
		// Without a version source nothing is queued, so this round never goes beyond the cache
		// check.
		if (versionSource != null) {
			IDAsyncDataFetcherContent c = new IDAsyncDataFetcherContent( versionSource.getURL(), IDDataControllerDataType.JSON,VERSION_TAG,
					AsyncDataFetcherQueuePriority.HIGH, this);
			fetcherQueue.push(c);
		}
	}

	
	/*
	 *Implement from IDDownloadDelegateI
	 */
	public void onProgressUpdate(IDAsyncDataFetcherContent c,int currentPercentage, String viewtag) {
		OnDataLoadProgressUpdate(currentPercentage, viewtag);
	}

	public void OnSucces(IDAsyncDataFetcherContent c){
		
		// The version file is told apart from ordinary sources by its data id being VERSION_TAG,
		// so no data source should be registered under that id.
		if(c.getDataID().compareTo(VERSION_TAG) == 0) {
			
			// Try build from data into to new version of the data source
			if (c.getFileData() != null) {
				versionSource.saveToTempFile(c.getFileData());
				// The version file is parsed from its temp copy first, and only a good parse
				// replaces the cached copy, so a bad download leaves the old version data in
				// place.
				if (versionSource.setData(true)) {
					if (versionSource.hasData()) {
						
						// Set saved temp file to cache version
						versionSource.renameTempFileToValidFile();
						
						// Start getting data from server
						startFetchData();
					}
		        }
		        else if (callbackDelegate != null) {
		        	callbackDelegate.dataLoadFailed();
		        }
			}
		} else {
			// Direct fetches have no registered source and are only handed on below.
			if (c.getDataType() == IDDataControllerDataType.JSON && dataSources.containsKey(c.getDataID())){
				IDDataSource dataSource = dataSources.get(c.getDataID());
				
				// The new version is read before the parse, so the stored version is the one from
				// the version file that caused this fetch.
				String newVersion = getNewestVersionForDataSource(dataSource);
				
				// Try build from data into to new version of the data source
				dataSource.saveToTempFile(c.getFileData());
				if (dataSource.setData(true)) {
					dataSource.setDataAndSaveToFile(newVersion);
					
					// Decrement queued data sources
					queuedDataSources--;
					if (queuedDataSources == 0) {
						if (callbackDelegate != null) {
							callbackDelegate.dataLoadComplete();
						}
					}
				} else if (callbackDelegate != null) {
					callbackDelegate.dataLoadFailed();
				}
				
			}
			
			if (c.getDataType() == IDDataControllerDataType.IMAGE){
			}
		}
		
		// Subclasses are called for every successful download, including the version file and
		// direct file or JSON fetches.
		OnDataLoadSuccesfull(c);
	}
	
	public void OnFail(IDAsyncDataFetcherContent c){
		if (callbackDelegate != null) {
			callbackDelegate.dataLoadFailed();
		}
		OnDataLoadFail();
	}
	
	/*
	 *Methods below is used for direct loading of external data
	 */
	public String fetchFileIfNeededAndGetFilePathName(String url,String sourceid, String filename, IDDataControllerDataType datatype, AsyncDataFetcherRequestMode reqType, IDDownloadDelegateI overloadCall)
	{
		if (url==null) {
			filename=null;
		} else if(url.compareTo("")!=0 && sourceid.compareTo("")!=0) {
		
			if (IDDataPersister.doesFileExistAtPath(filename)==false) {
				
				if (overloadCall==null) {
					fetcherQueue.push(new IDAsyncDataFetcherContent(url, filename, datatype, sourceid,
					AsyncDataFetcherQueuePriority.LOW, this));
				} else {
					fetcherQueue.push(new IDAsyncDataFetcherContent(url, filename, datatype, sourceid,
							AsyncDataFetcherQueuePriority.LOW, overloadCall));
				}
			}      
		}
		return filename;
	}
	
	/*
	 *Methods below is used for direct loading of external data
	 */
	public boolean fetchFileIfNeededAndGetBoolean(String url,String sourceid, String filename, IDDataControllerDataType datatype, AsyncDataFetcherRequestMode reqType, IDDownloadDelegateI overloadCall)
	{
		boolean noFile=false;
		if (url!=null && url.compareTo("")!=0 && sourceid.compareTo("")!=0) {
		
			if (IDDataPersister.doesFileExistAtPath(filename)==false) {
				
				fetcherQueue.push(new IDAsyncDataFetcherContent(url, filename, datatype, sourceid,
						AsyncDataFetcherQueuePriority.LOW, overloadCall==null?this:overloadCall));
				
				noFile=true;
			} else {
				noFile=false;
			}
		}
		return noFile;
	}
	
	/*
	 *Methods below is used for direct loading of json data
	 */
	public boolean fetchJsonAndGetBoolean(String url,String postString,String cacheURL, String sourceid,ArrayList<NameValuePair> headerData, IDDataControllerDataType datatype, AsyncDataFetcherRequestMode reqType, IDDownloadDelegateI overloadCall) {
		return this.fetchJsonAndGetBoolean(url, postString, cacheURL, sourceid, headerData, datatype, reqType, overloadCall, null);
	}
	/*
	 *Methods below is used for direct loading of json data
	 */
	public boolean fetchJsonAndGetBoolean(String url,String postString,String cacheURL, String sourceid,ArrayList<NameValuePair> headerData, IDDataControllerDataType datatype, AsyncDataFetcherRequestMode reqType, IDDownloadDelegateI overloadCall, IDCustomStreamParser parser)
	{
		boolean result = false;
		
		// Nothing is queued without a callback, so a false result means nothing was requested.
		if (url != null && url.compareTo("")!=0 && overloadCall != null) {
			IDAsyncDataFetcherContent c =new IDAsyncDataFetcherContent(url, datatype, sourceid, AsyncDataFetcherQueuePriority.LOW,
								overloadCall , postString, cacheURL, reqType);
			c.setStreamParser(parser);
			c.setHeaders(headerData);
			fetcherQueue.push(c);
			result = true;
		} 
		return result;
		
	}
	
	
	/*
	 *Methods below is used for direct loading of json data, not stored on cache
	 */
	public boolean fetchJsonAndGetBoolean(String url,ArrayList<NameValuePair> postValuePairs, String sourceid,ArrayList<NameValuePair> headerData, IDDataControllerDataType datatype, AsyncDataFetcherRequestMode reqType, IDDownloadDelegateI overloadCall, IDCustomStreamParser parser)
	{
		boolean result = false;
		
		if (url != null && url.compareTo("")!=0 && overloadCall != null) {
			IDAsyncDataFetcherContent c =new IDAsyncDataFetcherContent(url, datatype, sourceid, AsyncDataFetcherQueuePriority.LOW,
								overloadCall , postValuePairs, reqType);
			c.setStreamParser(parser);
			c.setHeaders(headerData);
			fetcherQueue.push(c);
			result = true;
		} 
		return result;
		
	}
	
	public void setMaxConnections(int connections) {
		// Values below 1 are ignored and the queue's limit stays as it was.
		if(connections >= 1) {
			fetcherQueue.MAX_CONNECTIONS = connections;
		}
	}
	
	public boolean hasDataLoadedFromCache() {return dataLoadedFromCache;}
	
	// Callback methods that implementing classes needs to provide implementation for. 
	public abstract void OnDataLoadFail();
	
	public abstract void OnDataLoadProgressUpdate(int currentPercentage, String viewtag); //This is a special method just to show ui updates
	
	public abstract void OnDataLoadSuccesfull(IDAsyncDataFetcherContent c);
	
	public abstract void OnDataLoadSuccesfull(String sourceId);
}
