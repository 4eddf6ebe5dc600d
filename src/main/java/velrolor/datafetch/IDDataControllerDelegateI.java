/*
 * Callbacks a data controller fires when loading completes, completes from cache, or fails.
 */
package velrolor.datafetch;

public interface IDDataControllerDelegateI {

	void dataLoadComplete();
	void dataLoadFromCacheComplete();
	void dataLoadFailed();
	
}
