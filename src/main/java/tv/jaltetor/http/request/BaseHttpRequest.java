/*
 * Describes one HTTP call as plain data: a path relative to a host address, a parameter map, a
 * header map, a method code, a timeout and an optional multipart body. Subclasses fill these in
 * from their constructors, and callers read them back through the getters. The base constructor
 * runs first. It starts every request as a GET with empty maps, the default host and a 30000
 * timeout, so subclasses only add or overwrite what differs. Setters replace whole values or maps
 * rather than merging.
 */
package tv.jaltetor.http.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class BaseHttpRequest {
	public final static String DEFAULT_HTTP_HOST_ADDRESS = "http://videoshare.example/api/v1";
	/**
	 * Method codes are plain ints starting at 1. setRequestMethod accepts any int without checking
	 * it against these four.
	 */
	public final static int REQUEST_METHOD_GET = 1;
	public final static int REQUEST_METHOD_POST = 2;
	public final static int REQUEST_METHOD_PUT = 3;
	public final static int REQUEST_METHOD_DELETE = 4;

	/**
	 * mUrl stays null until a subclass or setUrl assigns it. Subclasses store only a path here,
	 * keeping the host separately in mHostAddress.
	 */
	protected String mUrl;
	protected Map<String, String> mParams;
	protected Map<String, String> mHeadParams;
	private static final int DEFAULT_TIMEOUT_INTERVAL = 30000;

	protected int mRequestMethod;
	private int mTimeoutInterval;

	protected MultipartEntity mMultipartEntity;
	/**
	 * Initialised at declaration, so a subclass constructor can overwrite it after the base
	 * constructor has run, as ClassifyRequest does.
	 */
	protected String mHostAddress = DEFAULT_HTTP_HOST_ADDRESS;

	public BaseHttpRequest() {
		mParams = new HashMap<String, String>();
		mHeadParams = new HashMap<String, String>();
		mRequestMethod = REQUEST_METHOD_GET;
		mTimeoutInterval = DEFAULT_TIMEOUT_INTERVAL;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	/**
	 * Replaces the map the constructor created, so any entries a subclass constructor already put
	 * are dropped. Passing null leaves mParams null.
	 */
	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	public int getRequestMethod() {
		return mRequestMethod;
	}

	public void setRequestMethod(int requestMethod) {
		mRequestMethod = requestMethod;
	}

	public Map<String, String> getHeadParams() {
		return mHeadParams;
	}

	public void setHeadParams(Map<String, String> headParams) {
		mHeadParams = headParams;
	}

	public void setTimeoutInterval(int timeoutInterval) {
		this.mTimeoutInterval = timeoutInterval;
	}

	public int getTimeoutInterval() {
		return mTimeoutInterval;
	}

	public String getHostAddress() {
		return mHostAddress;
	}

	public void setHostAddress(String hostAddress) {
		mHostAddress = hostAddress;
	}

	public MultipartEntity getMultipartEntity() {
		return mMultipartEntity;
	}

	public void setMultipartEntity(MultipartEntity multipartEntity) {
		mMultipartEntity = multipartEntity;
	}
}
