/*
 * Builds one screen for one node of a MenuObject tree and moves between nodes by constructing a
 * new MenuScreen from click handlers. The constructor stores the MenuBuilder and node, then init
 * adjusts the node's parent and attributes and chooses a builder by tag name: "menu" goes to
 * createMenu, and "action" goes to createPopulatedForm when populate is "true" or to
 * createActionForm otherwise. The form builders put each input control into a Hashtable keyed by
 * its MenuObject, and the submit button hands that map to MenuActionListener. The static flags
 * noResults and reportLoaded carry state from one instance to the next. Exit paths either confirm
 * directly or first offer to sync pending transaction data.
 */
package org.qualelio.exceed.forms;

import c.a.q.b0;
import c.a.q.f;
import c.a.q.g0;
import c.a.q.k;
import c.a.q.n;
import c.a.q.q;
import c.a.q.t;
import c.a.q.w0;
import c.a.q.y;
import c.a.q.h1.g;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.qualelio.exceed.AppConfig;
import org.qualelio.exceed.menu.parser.MenuBuilder;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.formdata.SyncHandler;
import org.qualelio.exceed.ui.dialog.DateSelector;
import org.qualelio.exceed.ui.dialog.InputFormPanel;
import org.qualelio.exceed.ui.dialog.MenuActionListener;
import org.qualelio.exceed.ui.dialog.NotificationDialog;
import org.qualelio.exceed.ui.dialog.NotificationDialog.ButtonType;
import org.qualelio.exceed.ui.dialog.NotificationDialog.DialogResult;
import org.qualelio.exceed.ui.dialog.WaitDialog;
import org.qualelio.exceed.model.FieldTypes;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.ImageUtil;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

public class MenuScreen extends y {

	/**
	 * Set when doMenuAction declines to open a screen or a report load yields no children; the
	 * back handler then climbs one level further. Every constructor call resets it to false.
	 */
	public static boolean noResults = false;
	/**
	 * True once a background report load has built a new screen, so that screen's init does not
	 * start another load; createMenu sets it back to false so the next visit to ReportShow
	 * reloads.
	 */
	public static boolean reportLoaded = false;

	private MenuBuilder dataSource;
	private MenuObject currentMenu;
	/**
	 * Shared by every currency field on this screen; while true the currency listener ignores
	 * calls, so the listener's own rewrite of the text does not run the trimming again.
	 */
	private boolean currencyUpdating;

	/**
	 * All building happens inside the constructor through init, so callers create an instance and
	 * keep no reference to it.
	 */
	public MenuScreen(MenuBuilder dataSource, MenuObject currentMenu) {
		this.dataSource = dataSource;
		if (this.currentMenu != null) {
			this.currentMenu.clear();
		}
		this.currentMenu = currentMenu;
		this.currencyUpdating = false;
		// Clears any noResults left by the previous screen so that its back behaviour does not
		// carry over.
		noResults = false;
		init();
	}

	/**
	 * Puts Back then Submit, in that order, into one q panel and passes it to Y5; only
	 * formFieldHash is used, to build the submit listener.
	 */
	private void addFormButtons(Hashtable<MenuObject, n> formFieldHash, String formMethod, String formPostMethod,
			String formAction) {
		q p = new q();
		p.H7(new c.a.q.f1.d_2(1, 2));
		p.Y5(createBackButton());
		p.Y5(createSubmitButton(formFieldHash));
		Y5(p);
	}

	private void addBackButtonPanel() {
		q p = new q();
		p.H7(new c.a.q.f1.a_2());
		p.Z5("Center", createBackButton());
		Y5(p);
	}

	/**
	 * Root-level variant of addFormButtons: Exit takes Back's place because a node without a
	 * parent has nowhere to go back to.
	 */
	private void addExitSubmitPanel(Hashtable<MenuObject, n> formFieldHash, String formMethod, String formPostMethod,
			String formAction) {
		q p = new q();
		p.H7(new c.a.q.f1.d_2(1, 2));
		p.Y5(createExitButton());
		p.Y5(createSubmitButton(formFieldHash));
		Y5(p);
	}

	private f createBackButton() {
		f btnBack = new f(MessageUtil.getMessage("Back"));

		btnBack.u5("NoButton");

		// The target is chosen at click time from currentMenu, which doMenuAction may already have
		// replaced with the clicked item.
		btnBack.D6(new c.a.q.c1.b_2() {
			public void p(c.a.q.c1.a_2 evt) {
				Logger.info("back action performed. noResults? ",noResults);
				// Climbs two levels when the parent is an input or button tag, or when noResults
				// is set. Example: doMenuAction sets currentMenu to a clicked menuitem, finds no
				// reports and sets noResults; Back then opens the item's grandparent, which is the
				// parent of the menu the user was looking at.
				if (currentMenu.getParent().getTagName().equals("input") || noResults || currentMenu.getParent().getTagName().equals("button")) {
					new MenuScreen(dataSource,  currentMenu.getParent().getParent());
					noResults = false;
				} else {
					new MenuScreen(dataSource,  currentMenu.getParent());
				}
			}
		});
		return btnBack;
	}

	private f createExitButton() {
		f btnExit = new f(MessageUtil.getMessage("Exit"));

		btnExit.D6(new c.a.q.c1.b_2() {
			public void p(c.a.q.c1.a_2 evt) {

				// Login, register and change-PIN screens never offer a sync, because the exit
				// confirmation is shown before the stored transaction data is checked.
				if (currentMenu.getId().equals("LoginAction") || currentMenu.getId().equals("RegisterAction")
						|| currentMenu.getId().equals("ChangePinAction")) {
					confirmExit();
				} else {
					PropertyStore settings = PropertyStore.INSTANCE;
					Hashtable singleTransactionData = (Hashtable) settings.get("transaction");
					// A stored "transaction" Hashtable with at least one entry means data is
					// pending, so the user is asked about syncing before leaving; a missing or
					// empty one leads straight to the exit confirmation.
					if (singleTransactionData != null && singleTransactionData.size() != 0) {
						syncAndExit();
					} else {
						confirmExit();
					}
				}
			}
		});

		// The same three IDs also choose the plain "NoButton" style; all other nodes get a
		// MenuItem-styled exit, with an image outside compact mode and the +32 size adjustment
		// inside it.
		if (currentMenu.getId().equals("LoginAction") || currentMenu.getId().equals("RegisterAction")
				|| currentMenu.getId().equals("ChangePinAction")) {

			btnExit.u5("NoButton");

		} else {

			if (!AppConfig.compactMode) {
				btnExit.g(ImageUtil.resizeImage(ImageUtil.loadImage("Exit"), true));
			}
			if (AppConfig.compactMode) {
				btnExit.a5(new c.a.q.d1.b_2(btnExit.U1(), (int) (btnExit.Y0() + 32f)));
			}

			btnExit.u5("MenuItem");
		}
		return btnExit;
	}

	/**
	 * Walks the node's children once, in order, adding a control for each input, select, checkbox,
	 * info or button child; param children only record values. paramFound tracks whether any
	 * data-entry control was built, which decides the bottom panel.
	 */
	private void createActionForm() {
		Hashtable<MenuObject, n> formFieldHash = new Hashtable<MenuObject, n>();
		f btnAction;
		int size = currentMenu.getChildren().size();
		MenuObject currentChild;
		String label;
		String formMethod = null;
		String formPostMethod = null;
		g0 l;
		boolean paramFound = false;

		for (int i = 0; i < size; i++) {

			currentChild = currentMenu.getChildren().get(i);

			// Create fields according to form attributes
			if (currentChild.getTagName().equals("input")) {

				// Any input child counts as a parameter, including date and link types, so such
				// forms get a Submit button.
				paramFound = true;

				// Every input child must carry a type attribute; the equals calls below would
				// throw on null.
				String type = currentChild.getAttribute("type");

				if (type.equals(FieldTypes.textType) || type.equals(FieldTypes.numericType)
						|| type.equals(FieldTypes.passwordType) || type.equals(FieldTypes.currencyType)) {

					label = MessageUtil.getMessage(currentChild.getAttribute("display"));

					l = new g0(label);

					final w0 field = new w0();
					field.u5("TextField");

					if (AppConfig.compactMode) {
						field.Z4(20);
					}

					String dataVal = currentChild.getAttribute("value");

					// The Username field of LoginAction is always prefilled from the stored
					// "username" setting, and its value attribute is ignored.
					if (currentMenu.getId().equals("LoginAction")
							&& "Username".equals(currentChild.getAttribute("display"))) {
						PropertyStore settings = PropertyStore.INSTANCE;
						field.a7((String) settings.get("username"));
					} else if(dataVal != null ){
					field.a7(dataVal);
						
					} 
					
					
					
					if (type.equals(FieldTypes.numericType)) {
						field.T6(2);

					} else if (type.equals(FieldTypes.currencyType)) {
						field.T6(5);

						field.S5(new c.a.q.c1.e() {
							public void a(int currentValue, int pointer) {
								// Keep at most two digits after the decimal point
								if (!currencyUpdating) {
									currencyUpdating = true;
									String text = field.s6();
									int dot = text.lastIndexOf(".");
									if (dot != -1 && dot < text.length() - 3) {
										field.a7(text.substring(0, dot + 3));
									}
									currencyUpdating = false;

								}
							}
						});

					} else if (type.equals(FieldTypes.passwordType)) {
						field.T6(589824);
					}

					// The field is registered under its MenuObject before its label is added, so
					// the submit listener finds it by the node, not by screen position.
					formFieldHash.put(currentChild, field);

					Y5(l);

					if (type.equals(FieldTypes.currencyType)) {
						PropertyStore settings = PropertyStore.INSTANCE;
						String symbolCode = (String) settings.get("currencySymbol");
						String symbol = symbolCode;
						// The stored symbol's bytes in the platform default charset are reread as
						// UTF-8; if that throws, the stored string is kept and only a warning is
						// logged.
						try {
							symbol = new String(symbolCode.getBytes(), "UTF-8");

						} catch (Exception e) {
							Logger.warn("Symbol could not be converted to UTF-8");
						}
						// The symbol sits West and the field Center in one panel, so the currency
						// field is passed to Y5 inside that panel rather than on its own.
						q p = new q();
						p.H7(new c.a.q.f1.a_2());
						p.Z5("West", new g0(symbol));
						p.Z5("Center", field);
						Y5(p);

					} else if (type.equals(FieldTypes.passwordType)) {
						final k toggle = new k();
						toggle.J0().G0(0);
						toggle.J0().j0(4);
						toggle.J0().n1(0, 0, 0, 0);

						toggle.D6(new c.a.q.c1.b_2() {
							public void p(c.a.q.c1.a_2 evt) {
								if (toggle.O6()) {
									field.T6(0);

								} else {
									field.T6(65536);
								}
								if (field.B6()) {
									field.c7();
									field.j();
								} else {
									field.s1().y7();
								}
							}
						});

						c.a.q.f1.a_2 layout = new c.a.q.f1.a_2();
						// Field Center and toggle East share one panel; each click on the toggle
						// switches the field's T6 value between 0 and 65536 depending on O6().
						q panel = new q(layout);
						panel.Z5("Center", field);
						panel.Z5("East", toggle);

						Y5(panel);

					} else {
						Y5(field);
					}
				}

				if (type.equals(FieldTypes.dateType)) {

					label = MessageUtil.getMessage(currentChild.getAttribute("display"));
					l = new g0(label);
					Y5(l);

					// Without useDateFormatField a DateSelector starts at the current time;
					// otherwise a DateTimeField uses the stored "dateFormat" setting and is given
					// no initial date here.
					if (!AppConfig.useDateFormatField) {

						DateSelector d = new DateSelector(5);
						d.setTimeMillis(new Date().getTime());
						formFieldHash.put(currentChild, d);
						Y5(d);

					} else {

						PropertyStore settings = PropertyStore.INSTANCE;
						String dateFormat = (String) settings.get("dateFormat");

						DateTimeField d = new DateTimeField(dateFormat);
						d.setEditMode(1);
						formFieldHash.put(currentChild, d);
						Y5(d);
					}
				}

				if (type.equals(FieldTypes.linkType)) {

					// The link's label comes from its value attribute, and its target is the child
					// named by its action attribute; the panel also goes into formFieldHash like
					// an input.
					label = currentChild.getAttribute("value").toString();
					final MenuObject action = currentChild.findChild(currentChild.getAttribute("action"));

					label = MessageUtil.getMessage(label);
					InputFormPanel btnPanel = new InputFormPanel(label);

					btnPanel.D6(new c.a.q.c1.b_2() {
						public void p(c.a.q.c1.a_2 evt) {
							new MenuScreen(dataSource, action);
						}
					});

					formFieldHash.put(currentChild, btnPanel);

					Y5(btnPanel);
				}
			} // end if

			else if (currentChild.getTagName().equals("select")) {

				paramFound = true;
				label = MessageUtil.getMessage(currentChild.getAttribute("display"));

				l = new g0(label);
				Logger.info("dropwDown label text: ", l.X5());
				c.a.q.l dropDown = new c.a.q.l<>();

				boolean isTransactionAction = FormWorker
						.isAccountType(currentChild.getParent().getAttribute("code"));
				ArrayList<MenuObject> menuItems;

				// Options for account-type codes come from getTransactionDropdowns, and
				// UpdateRecord options come from buildMenuOptions; both lists are also attached to
				// the select node with addChildren, while other selects use their existing
				// children.
				if (isTransactionAction) {
					menuItems = dataSource.getTransactionDropdowns(currentChild.getParent().getAttribute("code"),
							currentChild);
					currentChild.addChildren(menuItems);

				} else if (currentChild.getParent().getAttribute("code").equals("UpdateRecord")) {
					menuItems = dataSource.buildMenuOptions(currentChild);
					currentChild.addChildren(menuItems);

				} else {
					menuItems = currentChild.getChildren();
				}

				PropertyStore settings = PropertyStore.INSTANCE;
				String userLevelCode = (String) settings.get("level");
				int selectOption = 0;
				int count = -1;

				// Example: options A, B and C where StringUtils.contains accepts the user's level
				// for A and C but not B; A gets index 0, B is skipped, and C gets index 1, so a
				// value attribute equal to C's id gives selectOption 1.
				for (MenuObject option : menuItems) {
					Logger.info("MO: ", option, " LEVEL: ", userLevelCode);
					// Only options whose level attribute contains the user's level code are added,
					// and only they are counted, so count is the index in the drop-down.
					if (StringUtils.contains(option.getAttribute("level"), userLevelCode)) {
						count++;

						// Only plain menus translate option labels; transaction, UpdateRecord and
						// EditTransaction options show their raw values.
						if (!isTransactionAction && !currentChild.getParent().getAttribute("code").equals("UpdateRecord")
								&& !currentChild.getParent().getAttribute("code").equals("EditTransaction")) {
							dropDown.P5(MessageUtil.getMessage(option.getAttribute("value")));
						} else {
							dropDown.P5(option.getAttribute("value"));
						}

						if (option.getId().equals(currentChild.getAttribute("value"))) {
							selectOption = count;
						}
					}

				} // end FOR loop

				// When no option matches the select's value, index 0 is preselected.
				dropDown.O6(selectOption);

				formFieldHash.put(currentChild, dropDown);

				Y5(l);
				Y5(dropDown);

			} else if (currentChild.getTagName().equals("param")) {
				// Param children add no control; their method and postMethod values are kept for
				// the button-panel helpers.
				if (currentChild.getAttribute("id").equals("method")) {
					formMethod = currentChild.getAttribute("value");
				}
				if (currentChild.getAttribute("id").equals("postMethod")) {
					formPostMethod = currentChild.getAttribute("value");
				}

			} // end else

			else if (currentChild.getTagName().equals("info")) {

				// Only info children of type "text" show a label; other info types add nothing.
				if (currentChild.getAttribute("type").equals("text")) {

					label = MessageUtil.getMessage(currentChild.getAttribute("display"));

					l = new g0(label);

					if (AppConfig.compactMode) {
						l.Z4(20);
					}

					Y5(l);
				}

			} // end if info tag

			else if (currentChild.getTagName().equals("checkbox")) {

				paramFound = true;
				label = MessageUtil.getMessage(currentChild.getAttribute("display"));

				k checkbox = new k(label);

				// Checked only when the value attribute is exactly "true"; a missing or any other
				// value leaves the box as built.
				if (currentChild.getAttribute("value") != null && currentChild.getAttribute("value").equals("true")) {
					checkbox.b7(true);
				}

				formFieldHash.put(currentChild, checkbox);
				Y5(checkbox);

			} // end if checkbox
			else if (currentChild.getTagName().equals("button")) {

				label = currentChild.getAttribute("value").toString();
				final MenuObject action = currentChild.findChild(currentChild.getAttribute("action"));

				label = MessageUtil.getMessage(label);

				btnAction = new f(label);

				// Only MenuItem-type buttons get the style, the +64 or compact +32 size adjustment
				// and x6(3); other buttons keep the defaults of f.
				if ("MenuItem".equals(currentChild.getAttribute("type"))) {

					btnAction.u5("MenuItem");
					if (!AppConfig.compactMode) {
						btnAction.a5(new c.a.q.d1.b_2(btnAction.U1(), (int) (btnAction.Y0() + 64f)));
					} else {
						btnAction.a5(new c.a.q.d1.b_2(btnAction.U1(), (int) (btnAction.Y0() + 32f)));
					}

					btnAction.x6(3);

				}

				// Buttons do not set paramFound, so a form made only of buttons and info text gets
				// the back-only panel.
				btnAction.D6(new c.a.q.c1.b_2() {
					public void p(c.a.q.c1.a_2 evt) {
						new MenuScreen(dataSource, action);
					}
				});

				q panel = new q();
				panel.H7(new c.a.q.f1.a_2());
				panel.Z5("Center", btnAction);
				Y5(panel);

			} // end if button
		} // end for

		// Example: a node with only button children and id other than SyncUpAction gets just Back;
		// SyncUpAction gets Submit even with no fields, paired with Back or Exit depending on
		// whether it has a parent.
		if (!paramFound && !currentMenu.getId().equals("SyncUpAction")) {
			addBackButtonPanel();
		} else {

			if (currentMenu.getParent() != null) {
				addFormButtons(formFieldHash, formMethod, formPostMethod, currentMenu.getAttribute("coms"));
			} else {
				addExitSubmitPanel(formFieldHash, formMethod, formPostMethod, currentMenu.getAttribute("coms"));
			}
		}

		if (currentMenu.getId().equals("LoginAction")) {

			// LoginAction must have a ForgotPassword child holding a ForgotPasswordOptionsAction
			// child, otherwise the calls below throw.
			final MenuObject forgotPassword = currentMenu.findChild("ForgotPassword");
			String buttonLabelText = forgotPassword.getAttribute("value").toString();
			final MenuObject action = forgotPassword.findChild("ForgotPasswordOptionsAction");

			buttonLabelText = MessageUtil.getMessage(buttonLabelText);
			f btnPanel = new InputFormPanel(buttonLabelText);

			btnPanel.D6(new c.a.q.c1.b_2() {
				public void p(c.a.q.c1.a_2 evt) {
					new MenuScreen(dataSource, action);
				}
			});

			formFieldHash.put(forgotPassword, btnPanel);

			Y5(btnPanel);
		}

		// The title bar is filled after all controls, then H7 and oa are called;
		// createPopulatedForm and createMenu end with the same sequence.
		addTitleBar();
		H7(new c.a.q.f1.b_2(2));
		oa();
	}

	/**
	 * Like createActionForm but prefills every control from its value attribute and has no link,
	 * info or button handling. editTransaction is false only for the Report node and is passed to
	 * each control's W6 or K4 call.
	 */
	private void createPopulatedForm() {
		Hashtable<MenuObject, n> formFieldHash = new Hashtable<MenuObject, n>();
		MenuObject currentChild;
		String label;
		String formMethod = null;
		String formPostMethod = null;

		Logger.info("createPopulatedForm->menu: ", currentMenu);

		boolean editTransaction = !currentMenu.getId().equals("Report");

		int size = currentMenu.getChildren().size();
		for (int i = 0; i < size; i++) {
			currentChild = currentMenu.getChildren().get(i);
			if (currentChild.getTagName().equals("input")) {

				String type = currentChild.getAttribute("type");

				// Types are matched against the literal strings "text", "numeric" and "date" here,
				// not the FieldTypes constants.
				if (type.equals("text") || type.equals("numeric")) {

					label = MessageUtil.getMessage(currentChild.getAttribute("display"));
					g0 l = new g0(label);
					w0 field = new w0(currentChild.getAttribute("value"));
					field.u5("TextField");

					if (currentChild.getAttribute("type").equals("numeric")) {
						field.T6(5);
					}
					field.W6(editTransaction);
					formFieldHash.put(currentChild, field);

					Y5(l);
					Y5(field);
				}

				if (type.equals("date")) {
					Logger.info("Adding date to populated form.... attributes: " + currentChild.getAttributes());

					label = MessageUtil.getMessage(currentChild.getAttribute("display"));
					g0 l = new g0(label);
					Y5(l);

					if (!AppConfig.useDateFormatField) {
						DateSelector d = new DateSelector(5);
						d.setTimeMillis(new Date().getTime());
						d.K4(editTransaction);
						formFieldHash.put(currentChild, d);

						// The value is read as milliseconds since the epoch; an empty one keeps today.
						if (currentChild.getAttribute("value") != null
								&& !"".equals(currentChild.getAttribute("value"))) {
							// Long.parseLong is not guarded, so a value that is not a whole number
							// throws here; "0" gives the epoch.
							long dateVal = Long.parseLong(currentChild.getAttribute("value"));
							d.setTimeMillis(new Date(dateVal).getTime());
						}
						Y5(d);
					} else {
						PropertyStore settings = PropertyStore.INSTANCE;
						String dateFormat = (String) settings.get("dateFormat");

						DateTimeField d = new DateTimeField(dateFormat);
						if (currentChild.getAttribute("value") != null
								&& !"".equals(currentChild.getAttribute("value"))) {
							Logger.info("UpdateRecord DATE set. Date value: " + currentChild.getAttribute("date"));
							long dateVal = Long.parseLong(currentChild.getAttribute("value"));
							d.setDate(new Date(dateVal));
						}
						d.setEditMode(1);
						d.K4(editTransaction);

						formFieldHash.put(currentChild, d);
						Y5(d);
					}
				}
			} else if (currentChild.getTagName().equals("select")) {

				label = MessageUtil.getMessage(currentChild.getAttribute("display"));
				g0 l = new g0(label);
				c.a.q.l dropDown = new c.a.q.l<>();
				ArrayList<MenuObject> menuItems;

				boolean isTransactionAction = FormWorker
						.isAccountType(currentChild.getParent().getAttribute("code"));
				if (isTransactionAction) {
					menuItems = dataSource.getTransactionDropdowns(currentChild.getParent().getAttribute("code"),
							currentChild);
				} else if (currentChild.getParent().getAttribute("code").equals("UpdateRecord")) {
					menuItems = dataSource.buildMenuOptions(currentChild);
				} else {
					menuItems = currentChild.getChildren();
				}

				PropertyStore settings = PropertyStore.INSTANCE;
				String userLevelCode = (String) settings.get("level");
				// Every select here needs a value attribute, because indexOf is called on it.
				String dropdownInitText = currentChild.getAttribute("value");

				int selectOption = 0;

				// A "get" value names a stored setting whose value preselects the option
				boolean isMethod = dropdownInitText.indexOf("get") != -1;

				String dropdownOption = null;

				if (isMethod) {
					// Drops the first three characters to form the setting key. Example:
					// "getLanguage" reads the "Language" setting, and an option whose id attribute
					// equals that setting is preselected.
					dropdownOption = (String) settings.get(dropdownInitText.substring(3));
				}

				int count = -1;

				for (MenuObject option : menuItems) {
					Logger.info("MO: ", option, " LEVEL: ", userLevelCode);
					if (StringUtils.contains(option.getAttribute("level"), userLevelCode)) {
						count++;
						if (!isTransactionAction && !currentChild.getParent().getAttribute("code").equals("UpdateRecord")
								&& !currentChild.getParent().getAttribute("code").equals("EditTransaction")
								&& !currentChild.getParent().getAttribute("code").equals("ShowTransaction")) {
							dropDown.P5(MessageUtil.getMessage(option.getAttribute("value")));
						} else {
							dropDown.P5(option.getAttribute("value"));
						}

						// Either the setting match or an id match sets the index, and a later
						// matching option replaces an earlier one.
						if ((dropdownOption != null && dropdownOption.equals(option.getAttribute("id")))
								|| (option.getId().equals(currentChild.getAttribute("value")))) {
							selectOption = count;
						}
					} // end if level
				} // end for loop

				dropDown.O6(selectOption);
				dropDown.K4(editTransaction);
				// An empty option list leaves the select and its label off the screen and out of
				// formFieldHash, so submit gets no value for it.
				if (menuItems.size() > 0) {
					formFieldHash.put(currentChild, dropDown);
					Y5(l);
					Y5(dropDown);
				}

			} else if (currentChild.getTagName().equals("param")) {

				if (currentChild.getAttribute("id").equals("method")) {
					formMethod = currentChild.getAttribute("value");
				}
				if (currentChild.getAttribute("id").equals("postMethod")) {
					formPostMethod = currentChild.getAttribute("value");
				}
			} else if (currentChild.getTagName().equals("checkbox")) {

				label = MessageUtil.getMessage(currentChild.getAttribute("display"));

				k checkbox = new k(label);
				checkbox.b7(
						currentChild.getAttribute("value") != null ? "true".equals(currentChild.getAttribute("value"))
								: false);

				checkbox.K4(editTransaction);

				formFieldHash.put(currentChild, checkbox);
				Y5(checkbox);
			}
		}

		if (currentMenu.getParent() != null) {
			// A Report with a parent is view-only and gets Back alone; every other node with a
			// parent gets Back and Submit.
			if (currentMenu.getId().equals("Report")) {
				addBackButtonPanel();
			} else {
				addFormButtons(formFieldHash, formMethod, formPostMethod, currentMenu.getAttribute("coms"));
			}
		} else {
			addExitSubmitPanel(formFieldHash, formMethod, formPostMethod, currentMenu.getAttribute("coms"));
		}

		addTitleBar();
		H7(new c.a.q.f1.b_2(2));
		oa();
	}

	private f createSubmitButton(Hashtable<MenuObject, n> formFieldHash) {
		String label = MessageUtil.getMessage("Submit");

		// The listener receives the same map instance the form code fills, together with this
		// screen's node.
		MenuActionListener listener = new MenuActionListener(dataSource, currentMenu, formFieldHash);

		f btnSubmit = new f(label);
		btnSubmit.D6(listener);
		btnSubmit.u5("SubmitButton");

		return btnSubmit;
	}

	private void confirmExit() {
		String noteTitle = MessageUtil.getMessage("ExceedApplication");
		String noteMessage = MessageUtil.getMessage("ApplicationExitMessage");

		NotificationDialog dialog = new NotificationDialog(noteTitle, noteMessage, ButtonType.YES_NO_BUTTONS);

		// Only YES leads to the t.X().B() call that syncAndExit also makes on its exit paths; any
		// other result leaves the screen as it is.
		if (dialog.getResult() == DialogResult.YES) {
			t.X().B();
		}

	}

	private void doMenuAction(MenuObject item) {

		// Replaces this screen's current menu before branching, so later reads of currentMenu here
		// refer to item.
		currentMenu = item;

		Logger.info("doMenuAction->menu: ", item);

		// An action attribute takes priority over goto; a node with neither does nothing when
		// clicked.
		if (currentMenu.getAttribute("action") != null) {

			Logger.info("doMenuAction->action is not null: ", currentMenu);

			if (currentMenu.getAttribute("action").equals("EditRecordAction")) {
				MenuObject actionMenu = dataSource.buildTransactionMenu(currentMenu, currentMenu.getAttribute("id"));
				new MenuScreen(dataSource, actionMenu);
			} else if (currentMenu.getAttribute("action").equals("ShowRecordAction")) {
				MenuObject actionMenu = dataSource.buildShowResultMenu(currentMenu, currentMenu.getAttribute("id"));
				new MenuScreen(dataSource, actionMenu);

			} else { // check max transactions
				// The limit applies only when the value attribute names an account type. Example:
				// maxAllowedTransactions "5" with 5 existing transactions shows the alert and
				// opens nothing; the setting must parse as an int or parseInt throws.
				if (currentMenu.getAttribute("value") != null
						&& FormWorker.isAccountTypeName(currentMenu.getAttribute("value"))) {
					int currentTransactionCount = FormWorker.getCurrentTransactionCount(currentMenu.getAttribute("value"));
					PropertyStore settings = PropertyStore.INSTANCE;
					int maxAllowedTransactions = Integer
							.parseInt((String) settings.get("maxAllowedTransactions"));

					if (currentTransactionCount >= maxAllowedTransactions) {
						new NotificationDialog(MessageUtil.getMessage("Alert"),
								MessageUtil.getMessage("TransactionLimitReached"), ButtonType.SUBMIT_BUTTON);
						noResults = true;
						return;
					}
				} else if (currentMenu.getAttribute("action").equals("NotEditableAction")) {
					new NotificationDialog(MessageUtil.getMessage("Alert"),
							MessageUtil.getMessage("transactionNotEditable"), ButtonType.SUBMIT_BUTTON);
					noResults = true;
					return;
				}
				new MenuScreen(dataSource, currentMenu.findChild(currentMenu.getAttribute("action")));
			}

		} else if (currentMenu.getAttribute("goto") != null) {

			Logger.info("doMenuAction->goto is not null: ", currentMenu);

			// Every ReportShow goto except id "1.on" first counts transactions, and a count of
			// zero or less shows NoResults and sets noResults instead of opening the report.
			if (currentMenu.getAttribute("goto").equals("ReportShow")
					&& !currentMenu.getAttribute("id").equals("1.on")) {
				Logger.info("MENU ACTION: my current menu is: ", currentMenu.getAttributes(), " child: ",
						currentMenu.getChildren().size(), " parent: ", currentMenu.getParent().getAttribute("title"));
				Logger.info("TRANSACTION COUNT: ", dataSource.countReportTransactions(currentMenu));
				if (dataSource.countReportTransactions(currentMenu) <= 0) {
					Logger.info("*NO REPORTS*");
					new NotificationDialog(MessageUtil.getMessage("Report"), MessageUtil.getMessage("NoResults"),
							ButtonType.SUBMIT_BUTTON);
					noResults = true;
					return;
				}
			}
			MenuObject gotoMenu = currentMenu.findChild(currentMenu.getAttribute("goto"));
			new MenuScreen(dataSource, gotoMenu);
		}
	}

	/**
	 * YES syncs up, then down, then calls t.X().B(); a failed sync-up shows the error text and
	 * returns without reaching that call, while a failed sync-down shows its dialog and still
	 * reaches it. NO calls it without syncing, and CANCEL does nothing.
	 */
	private void syncAndExit() {

		String noteTitle = MessageUtil.getMessage("ExceedApplication");
		String noteBody = MessageUtil.getMessage("ApplicationSyncExitMessage");

		NotificationDialog dialog = new NotificationDialog(noteTitle, noteBody, ButtonType.YES_NO_CANCEL_BUTTONS);
		String result = null;
		String title = null;
		String body = null;

		switch (dialog.getResult()) {
		case YES:
			Logger.info("syncing on exit...");

			Hashtable<MenuObject, n> formFieldHash = new Hashtable<MenuObject, n>();
			// Both query strings are built from an empty map, so only the "SyncUp" or "SyncDown"
			// keyword differs between the requests.
			String queryString = FormWorker.buildQueryString(formFieldHash, "SyncUp");
			result = SyncHandler.syncUp(queryString);
			Logger.info("result after syncUp: ", result);

			title = TextUtil.firstSegment(result);

			// The result's first segment is compared with the success code; on failure the second
			// part of splitTitleBody becomes the dialog body.
			if (!title.equals(SyncResult.SUCCESS.getCode())) {
				title = MessageUtil.getMessage(SyncResult.FAIL.getMessage());
				body = TextUtil.splitTitleBody(result)[1];
				new NotificationDialog(title, body, ButtonType.SUBMIT_BUTTON);
				return;
			}

			queryString = FormWorker.buildQueryString(formFieldHash, "SyncDown");
			result = SyncHandler.processSyncDownResponse(queryString);
			Logger.info("result after syncDown: ", result);

			String[] segments = TextUtil.splitTitleBody(result);
			title = segments[0];
			body = segments[1];

			if (!title.equals(SyncResult.SUCCESS.getCode())) {
				title = MessageUtil.getMessage(SyncResult.FAIL.getMessage());
				new NotificationDialog(title, body, ButtonType.SUBMIT_BUTTON);
			}

			t.X().B();
			break;

		case NO:
			t.X().B();
			break;

		case CANCEL:
			break;
		}
	}

	/**
	 * Adjusts the node before building: an "Application" node loses its parent so it is treated as
	 * the root with Exit, and a node whose goto equals its parent's id is reattached to the
	 * grandparent so Back skips that parent.
	 */
	private void init() {
		t.X().Q0(true);
		String menuType = currentMenu.getTagName();
		String populate = currentMenu.getAttribute("populate");

		Logger.info("UI->init->tagName: ", menuType, " populate: ", populate);

		Logger.info("UI->init->menu: ", currentMenu.getAttributes());

		if (currentMenu.getParent() != null && currentMenu.getAttribute("id") != null) {
			if (currentMenu.getAttribute("id").equals("Application")) {
				currentMenu.setParent(null);
			} else if (currentMenu.getParent().getAttribute("id") != null
					&& currentMenu.getParent().getAttribute("id").equals(currentMenu.getAttribute("goto"))) {
				currentMenu.setParent(currentMenu.getParent().getParent());
			}
		}

		if (currentMenu.getAttribute("id") != null && currentMenu.getAttribute("id").equals("ReportShow")
				&& !reportLoaded) {

			// Report children load off the UI thread; the new MenuScreen built once loading ends
			// sees reportLoaded as true and skips this branch, and the return keeps this pass from
			// building any display.
			final WaitDialog waitDialog = new WaitDialog();
			new Thread(new Runnable() {
				public void run() {
					waitDialog.showDialog();
					// Runs off the UI thread; when buildReportMenu returns null, noResults is set
					// and no new screen is built, so the screen shown before this one stays in
					// place.
					currentMenu.setChildren(dataSource.buildReportMenu(currentMenu.getParent()));
					if (currentMenu == null || currentMenu.getChildren() == null) {
						noResults = true;
						waitDialog.closeDialog();
					} else {
						waitDialog.closeDialog();
						reportLoaded = true;
						new MenuScreen(dataSource, currentMenu);
					}
				}
			}).start();
			return;
		}

		if (currentMenu.getAttribute("id") != null && currentMenu.getAttribute("id").equals("IOweYouAction")) {

			Logger.info("UI->init->menuParentObject: ", currentMenu.getParent().getAttributes());

			// Only when the parent's action is also IOweYouAction is the first child with id
			// "value" cleared; every earlier child must have an id attribute for the equals call.
			if (currentMenu.getParent().getAttribute("action").equals("IOweYouAction")) {

				Iterator<MenuObject> childIterator = currentMenu.getChildren().iterator();
				MenuObject child;

				while (childIterator.hasNext()) {

					child = childIterator.next();

					// Clear the preset value
					if (child.getAttribute("id").equals("value")) {

						Hashtable<String, String> attrs = child.getAttributes();
						attrs.put("value", "");
						child.setAttributes(attrs);
						break;
					}
				}
			}
		} else if (currentMenu.getAttribute("id") != null && currentMenu.getAttribute("id").equals("ReportTypeSelect")) {
			Logger.info("UI->init. changing report type title. menu parent: ", currentMenu.getParent());
			// ReportTypeSelect takes its title from the parent's value through
			// FormWorker.getReportTypeTitle, replacing the title attribute before addTitleBar
			// reads it.
			String title = FormWorker.getReportTypeTitle(currentMenu.getParent().getAttribute("value"));
			Hashtable<String, String> attrs = currentMenu.getAttributes();
			attrs.put("title", title);
			currentMenu.setAttributes(attrs);
		}

		// *********************** CREATE DISPLAY *******************************

		if (menuType.equals("menu")) {
			createMenu();
		} else if (menuType.equals("action")) {

			if (populate != null && populate.equals("true")) {
				createPopulatedForm();
			} else {
				createActionForm();
			}
		} else if (menuType.equals("menuitem")) {
			// A menuitem node builds nothing itself and shows its parent menu instead; any other
			// tag name builds nothing.
			new MenuScreen(dataSource, currentMenu.getParent());
		}
	}

	/**
	 * Fills the q returned by e9() with the header image above the translated title, or in compact
	 * mode with only an "Exceed" text logo and no title label.
	 */
	private void addTitleBar() {

		b0 headerImg = ImageUtil.resizeImage(ImageUtil.loadImage("header"), false);
		g0 lblTitle = new g0(MessageUtil.getMessage(currentMenu.getAttribute("title")));

		Logger.info("Title: ", lblTitle.X5());

		lblTitle.u5("Title");
		g style = new g();
		style.n1(0, 0, 0, 0);
		style.j0(4);

		q pnlMain = e9();
		pnlMain.w5(style);
		pnlMain.M7(false);
		pnlMain.N7(false);

		if (!AppConfig.compactMode) {
			g0 imgHeader = new g0();
			imgHeader.g(headerImg);
			style = new g();
			style.n1(0, 0, 0, 0);
			style.j0(4);
			imgHeader.w5(style);
			c.a.q.f1.a_2 layout = new c.a.q.f1.a_2();
			q topPanel = new q(layout);
			topPanel.M7(false);
			topPanel.N7(false);
			topPanel.Z5("Center", imgHeader);

			pnlMain.Z5("North", topPanel);
			pnlMain.Z5("South", lblTitle);
		} else {
			g0 topLogo = new g0("Exceed");
			topLogo.u5("Logo");
			style = new g();
			style.j0(4);
			topLogo.w5(style);
			pnlMain.Z5("Center", topLogo);

		}
	}

	/**
	 * Shows one button per menuitem child and ignores other tags. SearchResults and Report menus
	 * show untranslated labels without icons, and compact mode also drops icons and uses the +32
	 * instead of +64 size adjustment.
	 */
	public void createMenu() {
		reportLoaded = false;
		f btnItem;
		MenuObject addingThis;
		int size = currentMenu.getChildren().size();
		boolean addButtonIcons = true;
		boolean translate = true;
		Logger.info("title: " + currentMenu.getAttribute("title"));
		if (currentMenu.getAttribute("title").equals("SearchResults")
				|| currentMenu.getAttribute("title").equals("Report")) {
			addButtonIcons = false;
			translate = false;
		}
		if (AppConfig.compactMode) {
			addButtonIcons = false;
		}
		Logger.info("numChildren = " + size);
		for (int i = 0; i < size; i++) {

			addingThis = currentMenu.getChildren().get(i);
			if (addingThis.getTagName().equals("menuitem")) {
				String label = addingThis.getAttribute("value");
				if (translate) {
					label = MessageUtil.getMessage(label);
				}
				btnItem = new f(label);
				// Example: a 41-character label gets y6(true) and B6(1000L, true), while a
				// 40-character label does not.
				if (label.length() > 40) {
					btnItem.y6(true);
					btnItem.B6(1000L, true);
				}

				btnItem.u5("MenuItem");

				if (addButtonIcons) {
					// The image is looked up by the untranslated value attribute, and a missing
					// image is passed to g as null without resizing.
					b0 btnImage = ImageUtil.loadImage(addingThis.getAttribute("value"));
					if (btnImage != null) {
						btnImage = ImageUtil.resizeImage(btnImage, true);
					}
					btnItem.g(btnImage);
				} else {
					Logger.info("Setting button height");
					if (!AppConfig.compactMode) {
						btnItem.a5(new c.a.q.d1.b_2(btnItem.U1(), (int) (btnItem.Y0() + 64f)));
					} else {
						btnItem.a5(new c.a.q.d1.b_2(btnItem.U1(), (int) (btnItem.Y0() + 32f)));
					}
				}

				btnItem.x6(3);
				final MenuObject item = addingThis;

				btnItem.D6(new c.a.q.c1.b_2() {
					public void p(c.a.q.c1.a_2 evt) {
						Logger.info("doMenuAction");
						// Clicks go through doMenuAction on this instance, which can decline to
						// open a screen and set noResults instead.
						doMenuAction(item);
					}
				});

				Y5(btnItem);
			}
		}

		// A menu with a parent ends with Back; the root menu ends with Exit.
		if (currentMenu.getParent() != null) {
			Y5(createBackButton());
		} else {
			Y5(createExitButton());
		}
		addTitleBar();
		H7(new c.a.q.f1.b_2(2));
		oa();
	}
}
