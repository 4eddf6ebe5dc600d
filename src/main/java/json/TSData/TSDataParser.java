/*
 * Loads one TSData object from a JSON string, an input stream or a file using Gson, and saves it
 * back as a JSON string or file. Every load replaces the single stored object, and the write
 * methods and getTSData read that object, so a load or setTSData call must come first. Failures
 * print a stack trace and return false or null instead of throwing.
 */
package json.TSData;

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

public class TSDataParser implements IDDataParser {
	/**
	 * Keeps the last object loaded or set. A failed load leaves the earlier value in place,
	 * because the assignment runs only after fromJson returns.
	 */
	private TSData TSData;

	@Override
	public boolean Parse(String jsonData) {
		boolean result = false;
		try {
			Gson gson = new Gson();
			this.TSData = gson.fromJson(jsonData, TSData.class);
			result = true;
		} catch (Exception e) {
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
			this.TSData = gson.fromJson(jsonData, TSData.class);
			// Closes the caller's stream once parsing succeeds, so the stream cannot be read again
			// afterwards.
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
			jsonStr = gson.toJson(TSData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	@Override
	public boolean WriteToFile(String fileLocation) {
		boolean result = false;
		try {
			// FileWriter creates the target file, or truncates an existing one, before anything is
			// serialised.
			JsonWriter writer = new JsonWriter(new FileWriter(fileLocation));
			final Gson gson = new Gson();
			try {
				// Passing TSData.class fixes the declared type used for serialisation.
				gson.toJson(this.TSData, TSData.class, writer);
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
			// A missing path returns false at once and leaves the stored object unchanged.
			if (f.exists()) {
				FileReader isr = new FileReader(fileLocation);
				try {
					JsonReader jsonData = new JsonReader(isr);
					Gson gson = new Gson();
					this.TSData = gson.fromJson(jsonData, TSData.class);
				} finally {
					isr.close();
				}
				result = true;
			} else
				return false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public TSData getTSData() {
		return TSData;
	}

	public void setTSData(TSData TSData) {
		this.TSData = TSData;
	}
}
