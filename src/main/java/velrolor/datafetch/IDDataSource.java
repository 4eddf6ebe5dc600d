package velrolor.datafetch;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;

// A IDDataSource SHOULD have 1) URL, 2) version number, 3) a parser, 4) is the source valid, 5) is data unpacked

public class IDDataSource {
	/**
	 * One cached resource: a main file and a temp file named from sourceId, plus a version kept in
	 * shared preferences.
	 */
	private String 						URL;
	
	private String 						dataVersion;
	
	private boolean						hasData; /*True if the last read of the data file by the parser succeeded*/
	private boolean 					satisfiedWithCache; /*Is this data source safisfied with the data in cache and does not need to check for newer versions.*/
	
	private IDDataParser				parser;
	
	private final static String 		PREFIX_VERSION_KEY = "IDDataSrc";
	private final static String 		PREFIX_FILENAME = "IDDataSrc";
	
	private boolean						versionCheck = true;
	
	private String						sourceId;
	
	private ArrayList<NameValuePair> headerData;
	
	private AsyncDataFetcherRequestMode requestType = AsyncDataFetcherRequestMode.GET;
	
	
	/**
	 * The constructor reads from disk, so IDDataPersister must be initialized before any source is
	 * created.
	 */
	public IDDataSource(String URL,IDDataParser parser,String sourceId,boolean satisfiedWithCache) {
		init(URL,parser,sourceId,satisfiedWithCache);
	}
	private void init(String URL,IDDataParser parser,String sourceId,boolean satisfiedWithCache) {
		this.URL = URL;
		this.parser = parser;
		this.sourceId = sourceId;
		this.dataVersion = "";
		this.satisfiedWithCache = satisfiedWithCache;
		loadDataFromFile();
	}

	
	public boolean getSatisfiedWithCache() {return satisfiedWithCache;}
	public String getURL() {return URL;}
	public IDDataParser getParser() {return parser;}
	public String getSourceId() {return sourceId;}
	public String getDataVersion() {return dataVersion;}
	public boolean GetVersionCheck() {return versionCheck;}
	public void SetVersionCheck(boolean cv) {versionCheck = cv;}
	public void setHeaders(ArrayList<NameValuePair> d) {headerData = d;}
	public ArrayList<NameValuePair> getHeaders() {return headerData;}
	public boolean hasData() {return hasData;}
	/**
	 * sourceId must be unique; two sources with the same id would share both the cache file and
	 * the version key.
	 */
	public String getVersionKey() {return (PREFIX_VERSION_KEY + "_" + sourceId);}
	public String getFileName() {return (PREFIX_FILENAME+"_"+sourceId);}
	
	/**
	 * The file is promoted before the version is stored, so a saved version never points at a temp
	 * file that was not promoted.
	 */
	public void setDataAndSaveToFile(String newVersion) {
        renameTempFileToValidFile();
        IDDataPersister.saveToSharedPreferences(getVersionKey(), newVersion);
        dataVersion = newVersion;
	}
	
	/**
	 * hasData reflects only the last parse, so a failed parse of the temp file also clears it for
	 * cached data that was read earlier.
	 */
	public boolean setData(boolean useTempFile) {
		
		if (useTempFile) {
			File f = new File(IDDataPersister.getDirectoryForPathType(IDDataPersister.getStorageType()), IDDataController.TEMP_FILE_TAG+"_"+sourceId);
			hasData = parser.ReadFromFile(f.toString());
		}
		else {
			File f = new File(IDDataPersister.getDirectoryForPathType( IDDataPersister.getStorageType()), getFileName());
			hasData = parser.ReadFromFile(f.toString());
		}
		return hasData;
	}
	
	/**
	 * A file with no stored version keeps dataVersion "", so the next version check refetches it
	 * unless the newest version is also "".
	 */
	private boolean loadDataFromFile() {
		boolean hasReadLocalData = false;		
	    File f = new File(IDDataPersister.getDirectoryForPathType(IDDataPersister.getStorageType()), getFileName());
	    
	    // Test if there is a local file version of data
	    boolean fileExists = f.exists();
	    String localVersion = IDDataPersister.getFromSharedPreferences(getVersionKey());
	    
	    // If there is a local copy of the data, read it and take over its stored version
	    if(fileExists)
	    {
	    	setData(false);
	        
	    	if(localVersion != null) {
	        	dataVersion = localVersion;
	    	}
	    	
	    	hasReadLocalData = true;	    	
	    }
	    
	    return hasReadLocalData;
	}
	
	public void saveToTempFile(byte[] data) {
		IDDataPersister.saveDataToFile(IDDataController.TEMP_FILE_TAG+"_"+sourceId, data);
	}
	
	public void renameTempFileToValidFile() {
		String path = IDDataPersister.getDirectoryForPathType(IDDataPersister.getStorageType());
		File tempFile = new File(path, IDDataController.TEMP_FILE_TAG+"_" + sourceId);
		File validFile = new File(path, getFileName());
		
		// The result of renameTo is ignored; if it fails, the old valid file stays in place while
		// the new version is still recorded.
		tempFile.renameTo(validFile);
	}
	
	public AsyncDataFetcherRequestMode getRequestType() {return requestType;}
	public void setRequestType(AsyncDataFetcherRequestMode requestType) {
		this.requestType = requestType;
	}
}
