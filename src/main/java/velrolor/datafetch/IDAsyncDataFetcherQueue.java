/*
 * Runs the download requests described by IDAsyncDataFetcherContent through one shared queue with
 * a cap on concurrently running tasks. push puts a request into a priority queue and starts it if
 * a slot is free. startNext moves the head into the active set and launches a background
 * AsyncTask. The task builds and sends the HTTP request, decodes gzip or deflate bodies, and
 * routes the body to a custom parser, a file or a byte array. Its completion step on the UI thread
 * reports success or failure to the request's handler, frees the slot and starts the next queued
 * request.
 */
package velrolor.datafetch;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class IDAsyncDataFetcherQueue {
	/**
	 * Cap on requests running at once; push checks it, and each finished task starts at most one
	 * more.
	 */
	protected int MAX_CONNECTIONS = 3;
	private static IDAsyncDataFetcherQueue asyncDataFetcher;
	private Queue<IDAsyncDataFetcherContent> activeTasks = new LinkedBlockingQueue<IDAsyncDataFetcherContent>();
	/**
	 * Waiting requests, ordered by IDAsyncDataFetcherContent.compareTo: higher priority first,
	 * then oldest.
	 */
	private PriorityQueue<IDAsyncDataFetcherContent> queuedTasks = new PriorityQueue<IDAsyncDataFetcherContent>();
	
    private IDAsyncDataFetcherQueue()
    {
    	
    }
    
    /**
     * Getting singleton instance of IDAsyncDataFetcherQueue
     * @return IDAsyncDataFetcherQueue
     */
    public static IDAsyncDataFetcherQueue getInstance()
    {
    	if(IDAsyncDataFetcherQueue.asyncDataFetcher == null)
    		IDAsyncDataFetcherQueue.asyncDataFetcher = new IDAsyncDataFetcherQueue();
    	
    	return IDAsyncDataFetcherQueue.asyncDataFetcher;
    }
    
    /**
     * Cancel All downloads that have not been started
     */
    public void cancelAll()
    {
    	// Only waiting requests are dropped; tasks already running still finish and call their
    	// handlers.
    	queuedTasks.clear();
    }
    
    /**
     * Push a new AsyncDataFetcherContent item into the async queue
     * @param content
     */
    public void push(IDAsyncDataFetcherContent content)
    {
    	queuedTasks.add(content);
    	// If every slot is busy the request just waits, and a completing task pulls it later
    	// through startNext.
    	if(activeTasks.size() < MAX_CONNECTIONS)
    		startNext();
    }
    
    @SuppressLint("NewApi")
	public void startNext()
    {
    	if(queuedTasks.isEmpty() == false)
    	{
	    	IDAsyncDataFetcherContent next = queuedTasks.poll();
	    	activeTasks.add(next);
	    	
	    	DownloadTask dt = new DownloadTask();
	    	// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread
	    	// pool executor is needed for several downloads to overlap.
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    		dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, next);
	    	else
	    		dt.execute(next);
    	}
    }
    
    private View getViewByTag(ListView list, String targetTag)
    {
    	// Walks only the visible children: with first position 4 and last 9, i runs 0 to 5 over
    	// six child views, comparing each tag by string equality.
    	for (int i = 0;i <= (list.getLastVisiblePosition() - list.getFirstVisiblePosition());i++) 
        {
          View childView = list.getChildAt(i);

          String tag = (String)childView.getTag();
          if(tag != null)
          {
	          if (targetTag.compareTo(tag) == 0)
	          {
	            return childView;
	          }
          }
        }
    	
    	return null;
    }
  
    private byte[] inputstreamToByteArray(InputStream input, long fileLength) throws IOException
    {
		// Copies the stream in 8 KB chunks until end of stream and then closes it; memory grows
		// with body size.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		byte[] data = new byte[8192];
		while ((nRead = input.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}
		input.close();
		buffer.flush();
		return buffer.toByteArray();
    }
    
	private class DownloadTask extends AsyncTask<IDAsyncDataFetcherContent, Integer, byte[]> {
		HttpClient httpClient;
		IDAsyncDataFetcherContent content;
		boolean failed = false;
		
		@Override
		protected byte[] doInBackground(IDAsyncDataFetcherContent... params) {
			BasicHttpParams httpParams = new BasicHttpParams();
			// 20 s to connect and 120 s of socket inactivity before a read fails; either timeout
			// raises into the catch below.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 120000);
			
			httpClient = new DefaultHttpClient(httpParams);
			
			content = params[0];
			HttpUriRequest httpmessage = null;
			byte[] data = null;
			try
			{
				// Only PUT and POST get a body; GET and DELETE ignore postData and postString.
				switch (content.getRequestMode())
				{
				// Use an HTTP Put
				case PUT:
					httpmessage = new HttpPut(content.getUrlConnection());
					
					if(content.getPostData() != null)
					{
						UrlEncodedFormEntity putentity=new UrlEncodedFormEntity(content.getPostData(),"UTF8");
						((HttpPut)httpmessage).setEntity(putentity);
					}
					break;
				// Use an HTTP Post
				case POST:
					httpmessage = new HttpPost(content.getUrlConnection());
					
					if(content.getPostData() != null)
					{
						UrlEncodedFormEntity postentity=new UrlEncodedFormEntity(content.getPostData(),"UTF8");
						((HttpPost)httpmessage).setEntity(postentity);
					}
					else if (content.getPostString() != null)
					{
						((HttpPost)httpmessage).setEntity(new StringEntity(content.getPostString(),"UTF8"));
					}
					break;
				// Use an HTTP Get
				case GET:
					httpmessage = new HttpGet(content.getUrlConnection());
					break;
				// Use an HTTP Delete
				case DELETE:
					httpmessage = new HttpDelete(content.getUrlConnection());
					break;
				}
								
				// Advertises compression; the Content-Encoding check below unwraps gzip and
				// deflate bodies.
				httpmessage.addHeader("Accept-Encoding", "gzip, deflate, sdch");
				
				// Add any extra header elements set on the content
				if(content.getHeaders() != null)
				{
					for(NameValuePair nvp : content.getHeaders())
					{
						httpmessage.addHeader(nvp.getName(), nvp.getValue());
					}
				}
				
				HttpResponse response = httpClient.execute(httpmessage);
				
				if (response != null){
					int statusCode = response.getStatusLine().getStatusCode();
					content.setStatusCode(statusCode);
					
					// A 304 means the cached copy is still valid. No body is read, data stays
					// null, and the task still reports success with status code 304.
					if(statusCode != HttpStatus.SC_NOT_MODIFIED)
					{
						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						boolean isGZipped = false;
						if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
						{
							isGZipped = true;
						}
						// "deflate" is the zlib format, which InflaterInputStream reads.
						boolean isDeflated = contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate");
						
						Header etagHeader = response.getFirstHeader("ETag");
						String etag = (etagHeader == null) ? null : etagHeader.getValue();
						
						HttpEntity httpEntity = response.getEntity();
						long fileLength = httpEntity.getContentLength();
						InputStream stream = httpEntity.getContent();
						if(isGZipped)
							stream = new GZIPInputStream(stream);
						else if(isDeflated)
							stream = new InflaterInputStream(stream);
												
						content.setETag(etag);
						
						// Parser first, then disk permission, then memory. Only the memory branch
						// returns bytes, so fileData is null in the other two.
						if(content.hasStreamParser())
						{
							content.getStreamParser().Parse(stream,content);
						}
						else
						{
							if(content.getPermissions().contains(IDAsyncDataFetcherContent.ContentPermissions.WRITE_FILE_TO_DISK))
							{
								writeFileToDisk(stream, fileLength, content.getPath());
							}
							else
							{
								httpEntity = response.getEntity();
								data = inputstreamToByteArray(stream, fileLength);
							}							
						}
					}
				}
			}
			catch(Exception e)
			{
				// Any exception from building, sending or reading marks failure and leaves data
				// null. Other non-2xx statuses are not failures here: their bodies are read like
				// any other.
				e.printStackTrace();
				failed = true;
			}
			
			return data;
		}

		 protected void onProgressUpdate(Integer... progress) {
			 super.onProgressUpdate(progress);
			 
			 // Runs on the UI thread; it passes only the first progress value, plus the view tag.
			 content.getDownloadHandler().onProgressUpdate(content, progress[0], content.getViewTag());	 
		 }
		 
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// result is null after a failure, a parser, a disk write or a 304.
			content.setFileData(result);
			// A failed request is reported on this thread too, and only as a failure.
			if (failed)
				content.getDownloadHandler().OnFail(content);
			else
				content.getDownloadHandler().OnSucces(content);
			 // Frees the slot before startNext so the next queued request can take it.
			 activeTasks.remove(content);
			 Log.i("TASK FINISHED", "timestamp: ");
			 Log.i("DataFetcherQueue", "Active: " + activeTasks.size() + ", Queued: " + queuedTasks.size());
			 startNext();
		}
		
		private void writeFileToDisk(InputStream input, long fileLength, String path) throws IOException
		{
			// FileOutputStream replaces any existing file at path.
			File file = new File(path);
			
			OutputStream output = new FileOutputStream(file);
			 
			int count;
			byte data[] = new byte[8192];
			while ((count = input.read(data)) != -1) {
			    output.write(data, 0, count);
			}
			 
			output.flush();
			output.close();
			input.close();
			
		}
	}
}
