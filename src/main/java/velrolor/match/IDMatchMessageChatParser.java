/*
 * Implements IDDataParser for chat replies. Parse(String) reads the text as JSON, takes its
 * "idMatchRes" object and builds an IDMatchMessageChatRes from it, which is kept for
 * getIdMatchRes. The stream form and the file methods do nothing and return false.
 */
package velrolor.match;

import velrolor.datafetch.IDDataParser;

import java.io.InputStream;

import org.json.JSONObject;

public class IDMatchMessageChatParser implements IDDataParser {

	private  IDMatchMessageChatRes IdMatchRes;

	public  IDMatchMessageChatRes getIdMatchRes() {
		return IdMatchRes;
	}

	public void setIdMatchRes( IDMatchMessageChatRes IdMatchRes) {
		this.IdMatchRes = IdMatchRes;
	}

	 @Override
	 public boolean Parse(String jsonData) {
		 try {
			 JSONObject jsonObj = new JSONObject(jsonData);
			  JSONObject jsonObjIdMatchRes = null;
			
				 try {
					// If "idMatchRes" is missing, the exception is dropped and null is passed on
					// to the response constructor.
					jsonObjIdMatchRes = jsonObj.getJSONObject("idMatchRes");
				} catch (Exception e) {}
			 
				 IdMatchRes = new IDMatchMessageChatRes(jsonObjIdMatchRes);
			 
			 // Returns true only if construction finished. On any exception the trace is printed,
			 // false is returned, and IdMatchRes keeps its previous value.
			 return true;
		 } catch (Exception e) {
			 e.printStackTrace() ;
		 }
		 return false;
	 } 

	@Override
	public boolean Parse(InputStream stream) {
		return false;
	}

	@Override
	public boolean ReadFromFile(String fileLocation) {
		return false;
	}

	@Override
	public boolean WriteToFile(String fileLocation) {
		return false;
	}

	
}
