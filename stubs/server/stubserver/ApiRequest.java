package stubserver;

// Stand-in server part: one request to the stub API server (ApiServer) - its host, path, the
// query and form values (urlencoded or multipart, names may repeat) and uploaded files.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ApiRequest {

	/** An uploaded multipart file. */
	public static final class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final ApiServer server;
	public final String method;
	public final String host;
	public final String path;
	final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	ApiRequest(ApiServer server, String method, String host, String path) {
		this.server = server;
		this.method = method;
		this.host = host;
		this.path = path;
	}

	void add(String name, String value) {
		List<String> list = params.get(name);
		if (list == null)
			params.put(name, list = new ArrayList<String>());
		list.add(value);
	}

	/** The first value of a query or form field, or null. */
	public String param(String name) {
		List<String> list = params.get(name);
		return list == null ? null : list.get(0);
	}

	/** The first value, which must be present and not blank. */
	public String need(String name) {
		String v = param(name);
		if (v == null || v.trim().length() == 0)
			throw new ApiServer.Refused("缺少参数" + name);
		return v;
	}

	/** Every value of a repeated field (empty when absent). */
	public List<String> params(String name) {
		List<String> list = params.get(name);
		return list == null ? new ArrayList<String>() : list;
	}

	/** The uploaded file of part {@code name}, or the first one when name is null. */
	public Upload file(String name) {
		if (name == null)
			return files.isEmpty() ? null : files.values().iterator().next();
		return files.get(name);
	}

	/**
	 * Checks the signature ts/ak/sn: sn = md5("ts=T&ak=A&" + "x=V&" for each extra field + "sk=S"),
	 * S being the sk of the teacher whose ak it is. Returns that teacher.
	 */
	public JSONObject teacher(String... extra) {
		String ts = need("ts"), ak = need("ak"), sn = need("sn");
		JSONObject t = Seed.find(server.data(), "teachers", "ak", ak);
		if (t == null)
			throw new ApiServer.Refused("ak无效");
		StringBuilder text = new StringBuilder("ts=").append(ts).append("&ak=").append(ak).append('&');
		for (String name : extra)
			text.append(name).append('=').append(param(name) == null ? "" : param(name)).append('&');
		text.append("sk=").append(t.optString("sk"));
		if (!ApiServer.md5(text.toString()).equalsIgnoreCase(sn))
			throw new ApiServer.Refused("签名错误");
		return t;
	}
}
