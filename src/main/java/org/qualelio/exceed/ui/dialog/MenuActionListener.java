/*
 * Handles the submit action of a menu-driven form: on a separate thread it validates the field
 * components, sends the data through FormWorker and, from the result code and the action node's
 * child settings, shows a notification and constructs the next MenuScreen. A WaitDialog is shown
 * before the thread starts and is closed on each branch before a notification or new screen
 * appears. It reads and changes the MenuObject tree and the PropertyStore, and the login branch
 * writes the date that SplashScreen later reads to choose its start screen.
 */
package org.qualelio.exceed.ui.dialog;

import c.a.q.k;
import c.a.q.n;
import c.a.q.w0;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.menu.parser.MenuBuilder;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.TextUtil;

public class MenuActionListener implements c.a.q.c1.b_2 {

	private MenuBuilder menuLoader;
	private MenuObject currentMenu;
	/**
	 * Maps each field's menu node to the UI component holding its input; the same table is
	 * validated, submitted and later scanned for the payNow and value fields.
	 */
	private Hashtable<MenuObject, n> fieldValues;

	public MenuActionListener(MenuBuilder menuLoader,
			MenuObject currentMenu,
			Hashtable<MenuObject, n> fieldValues) {
		this.menuLoader = menuLoader;
		this.currentMenu = currentMenu;
		this.fieldValues = fieldValues;
	}

	/**
	 * The flag chooses between a dialog with no buttons and one with a single submit button; the
	 * NotificationDialog is only constructed, not kept.
	 */
	private void showNotification(String title, String body, boolean noButtons){
		Logger.info("showing notification with body: ", body);
		new NotificationDialog(title, body, (noButtons ? NotificationDialog.ButtonType.NO_BUTTONS : NotificationDialog.ButtonType.SUBMIT_BUTTON));
	}

	@Override
	public void p(c.a.q.c1.a_2 e) {
		Logger.info("CustomActionListener -> actionPerformed");

		// Shown on the calling thread before the worker starts, so it is visible while validation
		// and processing run.
		final WaitDialog waitDialog = new WaitDialog();
		waitDialog.showDialog();

		// Validation, processing and screen changes all run on this thread, so p returns right
		// after start.
		Thread runner = new Thread(new Runnable() {
			public void run() {

				// An empty string means validation passed; any other text becomes the body of the
				// Alert notification at the end.
				String response = FormWorker.validateFormData(fieldValues);
				// Validation passed.
				if(response.length() <= 0){
					String coms = currentMenu.getAttribute("coms");
					String method = null, postMethod = null, stepper = null;
					// The action node's children carry its settings by id; if an id repeats, the
					// last child wins.
					Iterator<MenuObject> actionAttributes = currentMenu.getChildren().iterator();
					while(actionAttributes.hasNext()){
						MenuObject attribute = actionAttributes.next();
						if(attribute.getId().equals("method")){
							method = attribute.getAttribute("value");
						}else if(attribute.getId().equals("postMethod")){
							postMethod = attribute.getAttribute("value");
						}else if(attribute.getId().equals("stepper")){
							stepper = attribute.getAttribute("value");
						}
					}

					Logger.info("CustomActionListener->actionPerformed->method: ", method);
					// ShowedRecord skips processing entirely and returns to the parent menu.
					if(method != null && method.equals("ShowedRecord")){
						waitDialog.closeDialog();
						new MenuScreen(menuLoader, currentMenu.getParent());
						return;
					}

					response = FormWorker.processFormData(fieldValues, coms, method, postMethod);
					// Index 0 holds the result code compared with SyncResult.SUCCESS; index 1
					// holds the body that is shown or parsed as search results.
					String[] payloadSplit = TextUtil.splitTitleBody(response);
					String title = null;
					Logger.info("responseBuilder: ", payloadSplit[1]);

					// With no method child, the response body is shown under the Error title.
					if(method == null){
						title = MessageUtil.getMessage("Error");
						waitDialog.closeDialog();
						showNotification(title, payloadSplit[1], false);
						return;
					}else if(method.equals("SearchRecord")){
						if(payloadSplit[1].trim().equalsIgnoreCase("NoResults")){
							title = MessageUtil.getMessage(method);
							String body = MessageUtil.getMessage(payloadSplit[1]);
							waitDialog.closeDialog();
							showNotification(title, body, false);
							return;
						}else{
							waitDialog.closeDialog();
							new MenuScreen(menuLoader, menuLoader.buildSearchResultMenu(currentMenu, payloadSplit[1]));
							return;
						}
					}

					if(payloadSplit[0].equals(SyncResult.SUCCESS.getCode())){
						if(method.equals("Login")){
							Calendar currentCal = Calendar.getInstance();
							// Stored as day/month/year with Calendar's zero-based month, so the
							// third of March becomes "3/2/" followed by the year; SplashScreen
							// sets the same Calendar fields from these parts, so both sides must
							// keep this form.
							String lastLoginDate = String.valueOf(currentCal.get(Calendar.DATE)) + "/" 
									+ String.valueOf(currentCal.get(Calendar.MONTH))  + "/"
									+ String.valueOf(currentCal.get(Calendar.YEAR));
							PropertyStore.INSTANCE.put("lastManualLogin", lastLoginDate );
						}
						Logger.info("About to check pay now. method: ", method, " menu parent: " , currentMenu.getParent());
						// Only account-type methods other than the five listed, at level "3", can
						// start the IOU flow; the level property is cast and compared directly, so
						// it must be present.
						if(((method != null 
								&&
								FormWorker.isAccountTypeName(method)
								&& 
								!method.equals("IOU")
								&&
								!method.equals("UOM")
								&&
								!method.equals("Bank")
								&&
								!method.equals("Cash")
								&&
								!method.equals("PrivateExpenses")
								)
								&&
								((String) PropertyStore.INSTANCE.get(
								"level"))
								.equals("3"))
								){

							k payNow = null;
							String amount = null;
							Set<MenuObject> keys = fieldValues.keySet();
							Iterator<MenuObject> iterator = keys.iterator();
							MenuObject field;
							// Finds the payNow component and the text of the value field, with a
							// null text turned into an empty string.
							while(iterator.hasNext()){
								field = iterator.next();
								if(field.getAttribute("id").equals("payNow")){
									payNow = (k) fieldValues.get(field);
								}else if(field.getAttribute("id").equals("value")){
									amount = ((w0) fieldValues.get(field)).s6();
									if(amount ==  null){
										amount = "";
									}
								}
							}
							// payNow must have been found in the table, since O6 is called on it
							// without a null check.
							boolean isPaidNow = payNow.O6();
							Logger.info("actionPerformed->payNow: ", isPaidNow);
							MenuObject menu = menuLoader.buildMenuForLevel("IOweYouAction", currentMenu.getParent(), null);
							// When not paid now, the amount is copied into the value child of a
							// new IOweYouAction menu under the same parent, and that menu opens
							// instead of the usual notification.
							if(isPaidNow){
								// do nothing
							}else{
								//trigger IOU payment
								Iterator<MenuObject> iter = menu.getChildren().iterator();
								while(iter.hasNext()){
									MenuObject item = iter.next();
									if(item.getAttribute("id").equals("value")){
										Hashtable<String, String> attributes = item.getAttributes();
										attributes.put("value", amount);
										item.setAttributes(attributes);
										break;
									}
								}
								waitDialog.closeDialog();
								new MenuScreen(menuLoader, menu);
								return;
							}
						} else if(method != null && FormWorker.isAccountTypeName(method)){
							// Reset value field
							Iterator<MenuObject> iter = currentMenu.getChildren().iterator();
							while(iter.hasNext()){
								MenuObject item = iter.next();
								if(item.getAttribute("id").equals("value")){
									Hashtable<String, String> attributes = item.getAttributes();
									attributes.put("value", "");
									item.setAttributes(attributes);
									break;
								}
							}
						}

						// Account types, Login and LoginRequirement get a notification without
						// buttons; every other method gets one with a submit button.
						if(FormWorker.isAccountTypeName(method)
								|| 
								method.equals("Login")
								||
								method.equals("LoginRequirement")){

							waitDialog.closeDialog();
							title = MessageUtil.getMessage(method);
							String body = payloadSplit[1];
							showNotification(title, body, true);
						}else{
							waitDialog.closeDialog();
							title = MessageUtil.getMessage(method);
							String body = payloadSplit[1];
							showNotification(title, body, false);
						}

						// After a SyncDown post-method, every method except Registration goes to
						// the Application menu, ahead of stepper and parent routing.
						if(postMethod != null && postMethod.equals("SyncDown") ){
							if(!method.equals("Registration")){
								waitDialog.closeDialog();
								new MenuScreen(menuLoader, menuLoader.buildMenuForLevel("Application", null, null));
								return;
							}
						}

						// A stepper child names the menu level to open next.
						if(stepper != null){
							Logger.info("going to stepper menu");
							MenuObject menu = menuLoader.buildMenuForLevel(stepper, null, null);
							new MenuScreen(menuLoader, menu);
							return;
						}

						MenuObject nextMenu;
						// The menu to return to is three getParent steps above a searchResults
						// node, so the chain climbs back past the result levels.
						if(currentMenu.getId().equals("searchResults")){
							waitDialog.closeDialog();
							nextMenu = currentMenu.getParent().getParent().getParent();
							new MenuScreen(menuLoader, nextMenu);
							return;
						}else{
							Logger.info("going to parent menu: " + currentMenu.getParent().getId());
							waitDialog.closeDialog();
							new MenuScreen(menuLoader, currentMenu.getParent());
							return;
						}			
					}else{
						Logger.info("CustomActionListener->SHOW FAILURE NOTIFICATION");
						waitDialog.closeDialog();
						title = MessageUtil.getMessage(method);
						String body = payloadSplit[1];
						showNotification(title, body, false);
						// On failure the SyncDown rule still applies, after the notification has
						// been shown.
						if(postMethod != null && postMethod.equals("SyncDown") ){
							if(!method.equals("Registration")){
								waitDialog.closeDialog();
								new MenuScreen(menuLoader, menuLoader.buildMenuForLevel("Application", null, null));
							}
						}
						return;
					}
				}else{
					waitDialog.closeDialog();
					String title = MessageUtil.getMessage("Alert");
					String body = response;
					showNotification(title, body, false);
				}
			}

		});
		runner.start();
	}	
}
