package c.a.j;

import java.text.DateFormat;
import java.util.Date;

// Stand-in for the date framework's date format, over java.text.
public class a_2 {
	final DateFormat format;

	a_2(DateFormat format) {
		this.format = format;
	}

	public String c(Date date) {
		return format.format(date);
	}
}
