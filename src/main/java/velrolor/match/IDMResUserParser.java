/*
 * Parses a server reply whose top-level JSON object holds an "idMatchRes" object into an
 * IDMUserRes, which the controller reads back through getIdMatchRes after a CREATE_USER reply.
 * Only the String form of Parse does any work; the file and stream methods return false.
 */
package velrolor.match;

import velrolor.datafetch.IDDataParser;

import java.io.InputStream;

import org.json.JSONObject;

public class IDMResUserParser implements IDDataParser {

	private IDMUserRes idMatchRes;
	
	
	public IDMUserRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IDMUserRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}

	@Override
    public boolean Parse(String jsonData) {
                
        try {
           
        	JSONObject json = new JSONObject(jsonData);
        	JSONObject jsonObjIdMatchRes = null;
        	
        	jsonObjIdMatchRes = json.getJSONObject("idMatchRes");
        	// Assigned only after the IDMUserRes constructor succeeds, so a failed parse keeps the
        	// previous result.
        	idMatchRes = new IDMUserRes(jsonObjIdMatchRes);
          	        	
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
