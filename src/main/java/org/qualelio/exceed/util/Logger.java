/*
 * Concatenates arguments without separators and passes the text to o.j with a severity number, but
 * only when the static level allows it: info needs level 1, debug 3 or lower, warn and error 4 or
 * lower. setLevel changes level and calls o.o.
 */
package org.qualelio.exceed.util;

import c.a.i.o;

public class Logger {
	// 5 disables all logging
	private static int level = 5;

	public static void info(Object... objects) {
		if (level <= 1) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
			}
			o.j(sb.toString(), 1);
		}
	}

	public static void error(Throwable t, Object... objects) {
		if (level <= 4) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
			}
			o.j(sb.toString(), 4);
			o.b(t);
		}
	}

	public static void warn(Object... objects) {
		if (level <= 4) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
			}
			o.j(sb.toString(), 4);
		}
	}

	/**
	 * Levels 1 to 4 are stored and passed to o.o unchanged; 5 or any other value stores 5 but
	 * passes 4. Level 2 emits the same as 3, since no method checks for 2.
	 */
	public static void setLevel(int desiredLevel) {
		switch (desiredLevel) {
		case 1:
			level = 1;
			o.o(1);
			break;
		case 2:
			level = 2;
			o.o(2);
			break;
		case 3:
			level = 3;
			o.o(3);
			break;
		case 4:
			level = 4;
			o.o(4);
			break;
		case 5:
			level = 5;
			o.o(4);
			break;
		default:
			level = 5;
			o.o(4);
		}
	}

	public static void debug(Object... objects) {
		if (level <= 3) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
			}
			o.j(sb.toString(), 3);
		}
	}
}
