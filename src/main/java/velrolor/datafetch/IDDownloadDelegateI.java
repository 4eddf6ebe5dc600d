package velrolor.datafetch;

public interface IDDownloadDelegateI
{
    /**
     * Called by the fetch queue when a download ends, successfully or not.
     */
    public void OnSucces(IDAsyncDataFetcherContent c);
    public void OnFail(IDAsyncDataFetcherContent c);
    public void onProgressUpdate(IDAsyncDataFetcherContent c, int currentPercentage, String viewtag); //Used to update view that need to show progress
}
