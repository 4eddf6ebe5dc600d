/*
 * Hook that consumes a response body stream instead of buffering it.
 */
package velrolor.datafetch;

import java.io.InputStream;

public interface IDCustomStreamParser {
    void Parse(InputStream stream, IDAsyncDataFetcherContent content);
}
