/*
 * Holds static storage state that init sets: a cache directory for whole files and a
 * SharedPreferences store for strings. The file methods throw UnsupportedOperationException until
 * init has run, then route by the stored path type, of which CACHE is the only one. Reads return
 * the file's text, writes store raw bytes, and I/O errors in both are swallowed.
 */
package velrolor.datafetch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class IDDataPersister {
	
	private static boolean hasBeenInitialized = false;	
	private static File _cacheDir;
	private static SharedPreferences sharedPreferences;
	private static IDDataPersisterPath path;
	
	public enum IDDataPersisterPath {
		CACHE
	}
	
	private IDDataPersister() { }
	
	/**
	 * Only the CACHE case stores anything, and the Context argument is unused; calling init again
	 * replaces the directory and preferences.
	 */
	static public void init(IDDataPersisterPath persistantPath, File dir, SharedPreferences prefs, Context context) {
		switch(persistantPath) {
		case CACHE:
			_cacheDir 			= dir;
			hasBeenInitialized 	= true;
			path 				= IDDataPersisterPath.CACHE;
			sharedPreferences	= prefs;
			break;
		}
	}
	
	/**
	 * The CACHE case and the fallthrough return the same absolute path, so the argument does not
	 * change the result.
	 */
	static public String getDirectoryForPathType(IDDataPersisterPath persistantPath) {
		if(hasBeenInitialized == false) {
			throw new UnsupportedOperationException("The data persister has not been initialized");
		}
		switch( persistantPath ) {
		case CACHE:
			return _cacheDir.getAbsolutePath();
		}
		return _cacheDir.getAbsolutePath();
	}
	
	public void deleteAllFilesInDirectory(IDDataPersisterPath path) {
		throw new UnsupportedOperationException();
	}
	
	public void deleteAllFilesInDirectory(IDDataPersisterPath path, int days) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The target comes from the path stored at init, not from a caller argument, and the cache
	 * writer's boolean result is not passed on.
	 */
	static public void saveDataToFile(String fileName, byte[] data){
		if(hasBeenInitialized == false) {
			throw new UnsupportedOperationException("The data persister has not been initialized");
		}
		
		/* Find Target folder */
		switch(path) {
		case CACHE:
			 saveDataToCache(fileName, data);
			 break;
		}
	}
	
	/**
	 * In the CACHE case this returns whatever the cache reader gives, which can be an empty
	 * string.
	 */
	static public String loadDataFromFile(String fileName){
		String result = null;
		if(hasBeenInitialized == false) {
			throw new UnsupportedOperationException("The data persister has not been initialized");
		}
		
		/* Find Target folder */
		switch(path) {
		case CACHE:
			result = loadDataFromCache(fileName);
			break;
		}
		return result;
	}
	
	static public void saveToSharedPreferences(String key, String value){
		// Get a SharedPreferences editor
		SharedPreferences.Editor editor = sharedPreferences.edit (); // Save a value
		editor.putString (key, value);	// Commit the edits!
		editor.commit();
	}
	 
	static public String getFromSharedPreferences(String key){
		return sharedPreferences.getString(key, null);
	}
	
	static public IDDataPersisterPath getStorageType() {return path;}
	
	private static String loadDataFromCache(String fileName) {
		String fileData = null;
		
		try {
			StringBuilder text = new StringBuilder();
			File file = new File(_cacheDir, fileName);
			
			try {
				// A missing file throws FileNotFoundException, an IOException, so an empty string
				// is returned rather than null; a file with lines "a" and "b" gives "ab".
				BufferedReader br = new BufferedReader(new FileReader(file));
				try {
					String line;
					// Lines are joined without separators
					while ((line = br.readLine()) != null) {
						text.append(line);
					}
				} finally {
					br.close();
				}
			}
			catch (IOException e) {
			}
			
			fileData = text.toString();
		}
		catch (Exception e) {
		}
		
		return fileData;
	}
	
	/**
	 * Failures are ignored; the file is closed after a failed write too.
	 */
	private static boolean saveDataToCache(String fileBaseName, byte[] data) {
	   boolean dataSaved = false;
	   try {	    	

	    	File file  = new File(_cacheDir, fileBaseName);
		    
		    OutputStream os = new FileOutputStream(file);
		    
		    try {
		    	os.write(data);
		    } finally {
		    	// The stream is closed whether or not the write succeeds; dataSaved stays false if
		    	// opening or writing throws.
		    	os.close();
		    }
		    dataSaved = true;
		    
	  
		} catch (IOException e) {
		}
	    
	    
	    return dataSaved;
	}
	
	public static boolean doesFileExistAtPath(String fileName)
	{
		// The name is used as given, not joined to the cache directory, so a relative name
		// resolves against the working directory.
		File file = new File(fileName);
		return file.exists();
	}
	
	public static boolean hasBeenInitialized() {return hasBeenInitialized;}
	
}
