/*
 * Holds one TSVersion object and moves it between JSON and Java through Gson. The two Parse
 * overloads and ReadFromFile fill the stored object from a string, a stream or a file, while
 * ToJsonString and WriteToFile serialise whatever is stored. The object can also be set or read
 * directly. No method throws checked exceptions: problems are printed and signalled by a false or
 * null return.
 */
package json.TSVersion;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TSVersionParser implements IDDataParser {
	/**
	 * Holds the single parsed object. It is only replaced when fromJson returns normally, so the
	 * previous value survives a failed parse.
	 */
	private TSVersion TSVersion;

	@Override
	public boolean Parse(String jsonData) {
		boolean result = false;
		try 
		{
			Gson gson = new Gson();
			this.TSVersion = gson.fromJson(jsonData, TSVersion.class);
			result=true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean Parse(InputStream jsonStream) {
		boolean result = false;
		try {
			InputStreamReader isr = new InputStreamReader(jsonStream);
			JsonReader jsonData = new JsonReader(isr);
			Gson gson = new Gson();
			this.TSVersion = gson.fromJson(jsonData, TSVersion.class);
			// On success the stream passed in is closed, so callers must not read it afterwards.
			jsonStream.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String ToJsonString() {

		String jsonStr = null;
		try {
			Gson gson = new Gson();
			jsonStr = gson.toJson(TSVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	@Override
	public boolean WriteToFile(String fileLocation) {
		boolean result = false;
		try {
			// Any existing file at this path is truncated as soon as the FileWriter is opened.
			JsonWriter writer = new JsonWriter(new FileWriter(fileLocation));
			final Gson gson = new Gson();
			try {
				// The explicit class argument fixes the serialised type.
				gson.toJson(this.TSVersion, TSVersion.class, writer);
			} finally {
				writer.close();
			}
			result = true;
		} catch (IOException | JsonIOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean ReadFromFile(String fileLocation) {
		boolean result = false;
		try {
			File f = new File(fileLocation);
			// A nonexistent file yields false immediately, with no read and no change to the
			// stored object.
			if(f.exists())
			{
				FileReader isr = new FileReader(fileLocation);
				try {
					JsonReader jsonData = new JsonReader(isr);
					Gson gson = new Gson();
					this.TSVersion = gson.fromJson(jsonData, TSVersion.class);
				} finally {
					// Closing in finally releases the file handle even when fromJson throws.
					isr.close();
				}
				result=true;
			}
			else
				return false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public TSVersion getTSVersion() {
		return TSVersion;
	}

	public void setTSVersion(TSVersion TSVersion) {
		this.TSVersion = TSVersion;
	}
}
