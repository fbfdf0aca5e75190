package stubserver;

// Stand-in data: the seed of the stub servers (ApiServer, ChatServer) - a school, its teachers,
// classes, students, parents, notices, album, attendance, publishing categories and an app
// version - read from stubs/server/seed.json (system property "stub.seed" overrides the path).
// File names in it refer to stubs/server/files/ beside the seed file.

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Seed {

	private Seed() {
	}

	public static File file() {
		return new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
	}

	/** The folder holding the files that the seed names. */
	public static File filesDir() {
		return new File(file().getAbsoluteFile().getParentFile(), "files");
	}

	/** A fresh copy of the whole seed. */
	public static JSONObject load() {
		try {
			return new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + file().getAbsolutePath(), e);
		}
	}

	/** The entry of array {@code name} whose {@code key} equals {@code value}, or null. */
	public static JSONObject find(JSONObject seed, String name, String key, String value) {
		JSONArray list = seed.optJSONArray(name);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && value != null && value.equals(o.optString(key)))
				return o;
		}
		return null;
	}
}
