package dk.pelnodex.tallshipsaalesund;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;
import velrolor.datafetch.IDDataSource;

import json.TSData.TSDataParser;
import json.TSVersion.TSVersionParser;

/**
 * The app's one data controller: the version file first, then the content file, which is fetched
 * again only when the version file names a new version. IDDataPersister must be initialised
 * before the first getInstance, since the sources read their cached files when created.
 */
public class TSDataController extends IDDataController {
	/**
	 * Built on the first getInstance call and kept for the rest of the process.
	 */
	private static TSDataController instance;

	private TSVersionParser versionParser = new TSVersionParser();
	private TSDataParser dataParser = new TSDataParser();

	public static TSDataController getInstance() {
		if(instance == null)
			instance = new TSDataController();
		return instance;
	}

	private TSDataController() {
		setVersionSource(new IDDataSource(Config.VERSION_URL, versionParser, "tsversion", false));
		registerDataSource(new IDDataSource(Config.DATA_URL, dataParser, "tsdata", true), "tsdata");
	}

	public TSDataParser getDataParser() {
		return dataParser;
	}

	@Override
	public String getNewestVersionForDataSource(IDDataSource dataSource) {
		// Null until the version file is parsed. Every data source is compared against this one
		// version.
		return versionParser.getTSVersion() == null ? null : versionParser.getTSVersion().getVersion();
	}

	/**
	 * These stay empty because MainActivity hears of loads through the callback delegate it sets.
	 */
	@Override
	public void OnDataLoadFail() {}

	@Override
	public void OnDataLoadProgressUpdate(int currentPercentage, String viewtag) {}

	@Override
	public void OnDataLoadSuccesfull(IDAsyncDataFetcherContent c) {}

	@Override
	public void OnDataLoadSuccesfull(String sourceId) {}
}
