package c.a.i;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.HexFormat;

// Stand-in for the I/O framework's storage: one file per key ("k" + hex of the key) in the folder named by exceed.storage.
public class v {
	private static v current;
	private final File dir;

	private v(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized v f() {
		File dir = new File(System.getProperty("exceed.storage", System.getProperty("user.home") + "/.exceed"));
		if (current == null || !current.dir.equals(dir)) {
			current = new v(dir);
		}
		return current;
	}

	private File file(String key) {
		return new File(dir, "k" + HexFormat.of().formatHex(key.getBytes(StandardCharsets.UTF_8)));
	}

	public boolean d(String key) {
		return file(key).exists();
	}

	public synchronized Object h(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			o.b(e);
			return null;
		}
	}

	public synchronized boolean i(String key, Object value) {
		File file = file(key);
		try {
			if (value == null) {
				Files.deleteIfExists(file.toPath());
				return true;
			}
			dir.mkdirs();
			File tmp = new File(dir, file.getName() + ".tmp");
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
				out.writeObject(value);
			}
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			o.b(e);
			return false;
		}
	}

	public InputStream a(String name) throws IOException {
		return new FileInputStream(new File(dir, name));
	}
}
