/*
 * Reads and writes a single TSImages object as JSON through Gson, with a string, a stream or a
 * file as the source, and a string or a file as the target. All loads overwrite the one stored
 * field, which the save methods and getTSImages then use, so something must be loaded or set
 * before saving. Errors are printed and turned into a false or null result rather than thrown.
 */
package json.TSImages;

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

public class TSImagesParser implements IDDataParser {
	/**
	 * Shared by all load and save methods; it stays unchanged when fromJson throws, since the
	 * assignment is never reached.
	 */
	private TSImages TSImages;

	@Override
	public boolean Parse(String jsonData) {
		boolean result = false;
		try {
			Gson gson = new Gson();
			this.TSImages = gson.fromJson(jsonData, TSImages.class);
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
			this.TSImages = gson.fromJson(jsonData, TSImages.class);
			// The stream is closed here only after a successful parse.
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
			jsonStr = gson.toJson(TSImages);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	@Override
	public boolean WriteToFile(String fileLocation) {
		boolean result = false;
		try {
			// Opening the FileWriter empties any existing file at this path, even if serialisation
			// later fails.
			JsonWriter writer = new JsonWriter(new FileWriter(fileLocation));
			final Gson gson = new Gson();
			try {
				gson.toJson(this.TSImages, TSImages.class, writer);
			} finally {
				// Closing the JsonWriter also closes the FileWriter beneath it.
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
			// When no file exists the method returns false without reading, and the stored value
			// is kept.
			if (f.exists()) {
				FileReader isr = new FileReader(fileLocation);
				try {
					JsonReader jsonData = new JsonReader(isr);
					Gson gson = new Gson();
					this.TSImages = gson.fromJson(jsonData, TSImages.class);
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

	public TSImages getTSImages() {
		return TSImages;
	}

	public void setTSImages(TSImages TSImages) {
		this.TSImages = TSImages;
	}
}
