package c.a.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import c.a.q.c1.a_2;
import c.a.q.c1.b_2;

// Stand-in for the I/O framework's network queue: each request runs to completion when added; the
// event of a failed request waits for the next error listener registered, which gets it once.
public class r {
	private static final r INSTANCE = new r();
	private final List<a_2> failed = new ArrayList<>();
	private volatile int running;

	public static r y() {
		return INSTANCE;
	}

	public synchronized void r(f request) {
		running++;
		try {
			request.run();
		} catch (IOException ex) {
			o.j("request to " + request.url().split("\\?")[0] + " failed: " + ex, 3);
			synchronized (failed) {
				failed.add(new a_2(request));
			}
		} finally {
			running--;
		}
	}

	public void o(b_2 listener) {
		List<a_2> events;
		synchronized (failed) {
			events = new ArrayList<>(failed);
			failed.clear();
		}
		for (a_2 event : events) {
			listener.p(event);
		}
	}

	public boolean E() {
		return running == 0;
	}
}
