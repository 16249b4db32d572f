package c.a.j;

import java.text.DateFormat;
import java.util.Date;

// Stand-in for the localisation manager's date formatting, in the default locale.
public class d_2 {
	private static final d_2 INSTANCE = new d_2();

	public static d_2 d() {
		return INSTANCE;
	}

	public String b(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	public String c(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}
}
