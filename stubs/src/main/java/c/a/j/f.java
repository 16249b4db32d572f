package c.a.j;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Stand-in for the date framework's pattern date format, over java.text.SimpleDateFormat.
public class f extends a_2 {
	public f(String pattern) {
		super(new SimpleDateFormat(pattern));
	}

	public Date e(String text) throws e {
		try {
			return format.parse(text);
		} catch (ParseException ex) {
			throw new e(ex.getMessage());
		}
	}
}
