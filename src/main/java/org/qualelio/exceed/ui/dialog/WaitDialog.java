/*
 * Builds a dialog with a c.a.f.a_2 instance placed west of a localized "PleaseWait" label, nested
 * in an inner panel at the center; showDialog and closeDialog only delegate to the inherited nb
 * and p8.
 */
package org.qualelio.exceed.ui.dialog;

import c.a.q.f1.a_2;
import c.a.q.g0;
import c.a.q.q;
import c.a.q.s;

import org.qualelio.exceed.util.MessageUtil;

public class WaitDialog extends s {
	public WaitDialog() {
		a_2 layout = new a_2();
		layout.B(2);
		H7(layout);
		g0 label = new g0(MessageUtil.getMessage("PleaseWait"));
		c.a.f.a_2 loadingSpinner = new c.a.f.a_2();
		q panel = new q();
		panel.H7(new a_2());
		panel.Z5("West", loadingSpinner);
		panel.Z5("Center", label);
		Z5("Center", panel);
	}

	public void closeDialog() {
		p8();
	}

	public void showDialog() {
		nb();
	}
}
