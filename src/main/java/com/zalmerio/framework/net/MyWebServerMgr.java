/*
 * Makes SOAP 1.1 calls with ksoap2 on a worker thread while the caller polls for the result. A
 * call runs in order: makeRequest builds the request, the result slots are cleared, and the worker
 * starts. Then waitForResponse polls until the worker sets envelope or bErrorOccur, or time runs
 * out. getObjectList passes the first child of the response body to ListResult.parseWebXML, and
 * getObject returns the raw response.
 */
package com.zalmerio.framework.net;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyWebServerMgr<T> {
	private static final String TAG = ".MyWebServerMgr";
	private final static boolean DEBUG = MyLogger.DEBUG;

	/**
	 * These fields are static, so every instance and every call shares one request, action,
	 * endpoint and result; calls therefore run one at a time under CALL_LOCK.
	 */
	private static SoapObject request;
	private static String soapAction;
	/**
	 * Counted in ticks of 500 ms, so 60 ticks give about 30 seconds.
	 */
	private final static int TIMEOUT_WEBSERVICE = 60;

	/**
	 * Set by the worker when the current request's call throws, which ends the wait early.
	 */
	private static volatile boolean bErrorOccur = false;

	private static volatile SoapSerializationEnvelope envelope;
	private static String webService;
	private static final Object CALL_LOCK = new Object();

	/**
	 * 获取对象列表
	 * 
	 * @param nameSpace
	 * @param webService
	 * @param command
	 * @return
	 */
	public List<T> getObjectList(String nameSpace, String webService,
			String command, Map<String, Object> requestProperty, Class<T> c) {
		synchronized (CALL_LOCK) {
			// The endpoint URL is stored statically so getFromWebService can hand it to the
			// worker.
			MyWebServerMgr.webService = webService;
			List<T> results = new ArrayList<T>();
			ListResult<T> listResult = new ListResult<T>();
			try {
				SoapSerializationEnvelope envelope = getFromWebService(nameSpace,
						command, requestProperty);
				if (envelope != null) {
					// The body's first property is treated as the container of records, and each
					// of its children becomes one object.
					SoapObject baseSoap = (SoapObject) ((SoapObject) envelope.bodyIn)
							.getProperty(0);
					// With no children, an empty list is returned and parsing is skipped.
					if (baseSoap.getPropertyCount() < 1)
						return results;

					results = listResult.parseWebXML(baseSoap, c);

				}

			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}

			// A timeout, error or parse failure gives an empty list, never null.
			return results;
		}
	}

	/**
	 * 获取对象
	 * 
	 * @param nameSpace
	 * @param webService
	 * @param command
	 * @param requestProperty
	 * @return
	 */
	public Object getObject(String nameSpace, String webService, String command,
			Map<String, Object> requestProperty) {
		try {
			synchronized (CALL_LOCK) {
				MyWebServerMgr.webService = webService;
				SoapSerializationEnvelope envelope = getFromWebService(nameSpace,
						command, requestProperty);
				// Returns null on timeout or error.
				if (envelope != null)
					return envelope.getResponse();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return null;
	}

	/*
	 * 从webservice获取数据
	 */
	private SoapSerializationEnvelope getFromWebService(String nameSpace,
			String command, Map<String, Object> requestProperty) {
		// The request is built before the thread starts, which is handed request, soapAction and
		// webService.
		makeRequest(nameSpace, command, requestProperty);
		synchronized (MyWebServerMgr.class) {
			// Clearing happens after makeRequest has replaced request. A worker left over from a
			// timed-out earlier call therefore fails its request check and cannot write into this
			// call's slots.
			envelope = null;
			bErrorOccur = false;
		}
		// The worker gets its own references to request, action and endpoint, so later changes to
		// the static fields do not affect it.
		new Thread(makeBackground(request, soapAction, webService)).start();
		if (waitForResponse(TIMEOUT_WEBSERVICE)) {
			return envelope;
		} else {
			return null;
		}
	}

	private Runnable makeBackground(final SoapObject callRequest,
			final String callAction, final String callService) {
		return new Runnable() {
			@Override
			public void run() {
				SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				_envelope.bodyOut = callRequest;
				// this is needed by Microsoft .NET services (but not by Java
				// services)
				_envelope.dotNet = true;
				_envelope.encodingStyle = "UTF-8";
				// The same request object serves as both bodyOut and the output SOAP object.
				_envelope.setOutputSoapObject(callRequest);
				HttpTransportSE transport = new HttpTransportSE(callService);
				try {
					transport.call(callAction, _envelope);
					// envelope is set only after a successful call of the current request, and its
					// becoming non-null is what ends waitForResponse.
					synchronized (MyWebServerMgr.class) {
						if (request == callRequest)
							envelope = _envelope;
					}
				} catch (Exception e) {
					synchronized (MyWebServerMgr.class) {
						if (request == callRequest)
							bErrorOccur = true;
					}
					MyExceptionHelper.printStackTrace(e);
				}
			}
		};
	}

	/*
	 * 组装webservice请求的数据
	 */
	private void makeRequest(String nameSpace, String command,
			Map<String, Object> requestProperty) {
		// The action is namespace plus command joined directly. For example, "urn:x/" and "Get"
		// give "urn:x/Get", so the namespace needs its own trailing separator.
		soapAction = nameSpace + command;
		request = new SoapObject(nameSpace, command);
		if (requestProperty != null) {
			Set<String> keySet = requestProperty.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				Object value = requestProperty.get(key);
				// Parameters are added in the map's iteration order, which is the order the server
				// receives them in.
				request.addProperty(key, value);
			}
		}
		MyLogger.i(DEBUG, TAG,
				"makeRequest=" + request.toString());
	}

	/*
	 * 等待WebService 返回数据
	 */
	public boolean waitForResponse(int tickCount) {
		try {
			// Polls every 500 ms. The error flag is checked before the tick budget, and a starting
			// count of 0 fails at once unless a result is already present.
			while (envelope == null) {
				if (bErrorOccur) {
					MyLogger.e(DEBUG, TAG, "errorOccur, no result");
					return false;
				}

				if (tickCount == 0) {
					MyLogger.i(DEBUG, TAG, "webservice timeout");
					return false;
				}

				MyLogger.i(DEBUG, TAG, "tick count ="
						+ tickCount);

				Thread.sleep(500);

				tickCount--;

			}
			// If getResponse throws, for example on a SOAP fault, the catch returns false even
			// though a response arrived.
			MyLogger.i(DEBUG, TAG, "result = "
					+ envelope.getResponse());

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			return false;
		}

		return true;
	}
}
