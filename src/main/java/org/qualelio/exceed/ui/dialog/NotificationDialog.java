/*
 * Builds a dialog from a title and a newline-separated body. The constructor records the button
 * type and a default result, then init adds one label per non-empty body line and the buttons for
 * that type. Each button handler stores its DialogResult before calling onButtonPressed, which
 * runs the inherited p8, and callers read the choice afterwards through getResult. Body lines
 * beginning with "type" are turned from key=value pairs into a localized failure message.
 */
package org.qualelio.exceed.ui.dialog;

import c.a.q.c1.a_2;
import c.a.q.c1.b_2;
import c.a.q.f;
import c.a.q.q;
import c.a.q.s;
import c.a.q.v0;

import java.util.Hashtable;

import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.StringUtils;

public class NotificationDialog extends s {
	public enum ButtonType {
		YES_NO_CANCEL_BUTTONS, YES_NO_BUTTONS, SUBMIT_BUTTON, NO_BUTTONS
	}

	public enum DialogResult {
		YES, NO, CANCEL, SUBMIT
	}

	private ButtonType buttonType;
	private DialogResult result;

	/**
	 * buttonType must not be null, since addButtons switches on it and init calls equals on it.
	 * result starts as SUBMIT, so a dialog closed without a button press, such as a NO_BUTTONS
	 * one, reports SUBMIT.
	 */
	public NotificationDialog(String title, String body, ButtonType buttonType) {
		Logger.info("CustomNotificationDialog->constructor");
		this.buttonType = buttonType;
		result = DialogResult.SUBMIT;
		init(title, body);
	}

	private f createCancelButton() {
		f button = new f(MessageUtil.getMessage("Cancel"));
		button.u5("CancelButton");
		button.D6(new b_2() {
			@Override
			public void p(a_2 evt) {
				result = DialogResult.CANCEL;
				onButtonPressed();
			}
		});
		return button;
	}

	/**
	 * Parses "k=v&k=v" pairs and localizes the type value plus the word failed; "type=Sync&id=4"
	 * gives getMessage("Sync") + " " + getMessage("failed"). A pair without "=" throws
	 * ArrayIndexOutOfBoundsException, a repeated key keeps its last value, and a missing type key
	 * makes MessageUtil return "null^".
	 */
	private String buildFailureMessage(String line) {
		Hashtable<String, String> values = new Hashtable<String, String>();
		String[] params = StringUtils.split(line, "&");
		for (String pair : params) {
			String[] vals = StringUtils.split(pair, "=");
			values.put(vals[0], vals[1]);
		}
		String type = MessageUtil.getMessage(values.get("type"));
		String failed = MessageUtil.getMessage("failed");
		return type + " " + failed;
	}

	private f createNoButton() {
		f button = new f(MessageUtil.getMessage("No"));
		button.u5("NoButton");
		button.D6(new b_2() {
			@Override
			public void p(a_2 evt) {
				result = DialogResult.NO;
				onButtonPressed();
			}
		});
		return button;
	}

	private f createSubmitButton() {
		f button = new f(MessageUtil.getMessage("Submit"));
		button.u5("SubmitButton");
		button.D6(new b_2() {
			@Override
			public void p(a_2 evt) {
				result = DialogResult.SUBMIT;
				onButtonPressed();
			}
		});
		return button;
	}

	private f createYesButton() {
		f button = new f(MessageUtil.getMessage("Yes"));
		button.u5("SubmitButton");
		button.D6(new b_2() {
			@Override
			public void p(a_2 evt) {
				result = DialogResult.YES;
				onButtonPressed();
			}
		});
		return button;
	}

	private void init(String title, String body) {
		Logger.info("CustomNotificationDialog->init. body: ", body, " and title: ", title);
		String[] lines = StringUtils.split(body, "\n");
		for (String line : lines) {
			// split trims each line, so indentation is lost, and empty lines from consecutive
			// newlines get no label.
			if (line.length() > 0) {
				v0 lbl = new v0(line + "\n");
				lbl.W6(false);
				// For these lines, the message built from their key=value pairs is handed to a7 on
				// the label created from the raw line.
				if (line.startsWith("type")) {
					lbl.a7(buildFailureMessage(line));
				}
				lbl.u5("DialogBody");
				Y5(lbl);
			}
		}
		addButtons();
		h2 = true;
		f9().w6(title);
		H7(new c.a.q.f1.b_2(2));
		// dialogs without buttons close themselves
		if (buttonType.equals(ButtonType.NO_BUTTONS)) {
			Za(2000L);
		}
		ob("Center", true);
	}

	private void addButtons() {
		Logger.info("buttonType: ", buttonType);
		switch (buttonType) {
		case NO_BUTTONS:
			break;
		case YES_NO_CANCEL_BUTTONS: {
			c.a.q.n group = buttonGroup(createYesButton(), createNoButton(), createCancelButton());
			Y5(group);
			// Raises the group to at least 50 through Z4 whenever t1 reports less; every case that
			// adds buttons repeats this check.
			if (group.t1() < 50) {
				group.Z4(50);
			}
		}
			break;
		case SUBMIT_BUTTON: {
			c.a.q.n group = buttonGroup(createSubmitButton());
			Y5(group);
			if (group.t1() < 50) {
				group.Z4(50);
			}
		}
			break;
		case YES_NO_BUTTONS: {
			c.a.q.n group = buttonGroup(createYesButton(), createNoButton());
			Y5(group);
			if (group.t1() < 50) {
				group.Z4(50);
			}
		}
			break;
		default:
			Logger.warn("Unknown notification dialog");
			break;
		}
	}

	/**
	 * Shared by all button handlers, so result is already set when p8 runs.
	 */
	private void onButtonPressed() {
		p8();
	}

	/**
	 * Lays the buttons out in a single row.
	 */
	private q buttonGroup(f... buttons) {
		q group = new q();
		group.H7(new c.a.q.f1.d_2(1, buttons.length));
		for (f button : buttons) {
			group.Y5(button);
		}
		return group;
	}

	/**
	 * Returns SUBMIT until a button handler changes it.
	 */
	public DialogResult getResult() {
		return result;
	}
}
