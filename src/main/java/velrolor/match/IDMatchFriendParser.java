/*
 * Parses a friends reply, a top-level JSON object holding "idMatchRes", into an IDMatchFriendRes
 * that the controller reads after a USERS_FRIENDS request. Only the String form of Parse does any
 * work; the file and stream methods return false.
 */
package velrolor.match;

import velrolor.datafetch.IDDataParser;

import java.io.InputStream;

import org.json.JSONObject;

public class IDMatchFriendParser implements IDDataParser {

	private IDMatchFriendRes idMatchRes;
	
	
	public IDMatchFriendRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IDMatchFriendRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}

	@Override
    public boolean Parse(String jsonData) {
                
        // Any failure, from malformed JSON to a missing key or a throwing constructor, prints the
        // stack trace and returns false, leaving the previous result in place.
        try {
           
        	JSONObject json = new JSONObject(jsonData);
        	JSONObject jsonObjIdMatchRes = null;
        	
        	jsonObjIdMatchRes = json.getJSONObject("idMatchRes");
        	     	        	     	
        	idMatchRes = new IDMatchFriendRes(jsonObjIdMatchRes);
          	        	
        } catch (Exception e) {
             e.printStackTrace();
             return false;
        }
        
        return true;
    }

    public boolean ReadFromFile(String fileLocation) {
        return false;
    }

    public boolean WriteToFile(String fileLocation) {
        return false;
    }
	
	public boolean Parse(InputStream stream) 
	{
		return false;
	};


}
