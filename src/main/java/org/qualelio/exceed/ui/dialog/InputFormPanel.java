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
		g topConstraints = new g();
		topConstraints.H1(true);
		topConstraints.G0(0);
		topConstraints.j0(4);
		topConstraints.b1(10, 10, 10, 10);

		g bottomConstraints = new g();
		bottomConstraints.H1(true);
		bottomConstraints.G0(100);
		bottomConstraints.j0(4);
		bottomConstraints.b1(10, 10, 10, 10);

		w5(topConstraints);
		k5(bottomConstraints);
		w6(title);
	}
}
