/*
 * Parses data from a string, stream or named file, and writes it back to a file.
 */
package velrolor.datafetch;

import java.io.InputStream;

public interface IDDataParser {
	
	public boolean Parse(String data);
	public boolean Parse(InputStream stream);
	public boolean ReadFromFile(String filename);
	public boolean WriteToFile(String filename);
	
}
