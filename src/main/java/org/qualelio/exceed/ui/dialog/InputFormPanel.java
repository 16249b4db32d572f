/*
 * Configures a titled panel once, from the constructor: two style objects set up alike except for
 * the G0 value (0 and 100) go to the inherited w5 and k5, then the title goes to w6.
 */
package org.qualelio.exceed.ui.dialog;

import c.a.q.f;
import c.a.q.h1.g;

public class InputFormPanel extends f {
	private String title;

	public InputFormPanel(String title) {
		this.title = title;
		buildLayout();
	}

	private void buildLayout() {
		g unselectedStyle = new g();
		unselectedStyle.H1(true);
		unselectedStyle.G0(0);
		unselectedStyle.j0(4);
		unselectedStyle.b1(10, 10, 10, 10);

		g selectedStyle = new g();
		selectedStyle.H1(true);
		selectedStyle.G0(100);
		selectedStyle.j0(4);
		selectedStyle.b1(10, 10, 10, 10);

		w5(unselectedStyle);
		k5(selectedStyle);
		w6(title);
	}
}
