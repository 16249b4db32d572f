/*
 * Turns an XML menu file, parsed once at construction, into trees of MenuObject nodes. It also
 * builds form and list menus from record strings of the form key=value&key=value.
 * buildMenuForLevel walks the parsed document and keeps only the nodes whose level list contains
 * the level stored in PropertyStore. The transaction, search, show and report builders split
 * record strings and hang option or action nodes under a new top node. Settings such as
 * dateFormat, transactionDropDownData and maxReportTransactions are read from PropertyStore at
 * call time, so a change there takes effect on the next build.
 */
package org.qualelio.exceed.menu.parser;

import c.a.i.v;
import c.a.q.t;
import com.codename1.xml.Element;
import com.codename1.xml.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.qualelio.exceed.model.AccountType;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.formdata.ReportHandler;
import org.qualelio.exceed.formdata.TransactionRecords;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.ui.dialog.NotificationDialog;
import org.qualelio.exceed.util.DropDownData;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

public class MenuBuilder {
	private XMLParser parser = new XMLParser();
	/**
	 * Root of the parsed menu file; the tree builders search it whenever the caller passes no
	 * element.
	 */
	private Element menuDocument = null;
	/**
	 * Set from the stored level at the start of every buildMenuForLevel call, including each
	 * recursive call, and compared with level lists as a plain string.
	 */
	private String currentLevel;

	public MenuBuilder(String menuFile) {
		// Parsing happens here, so the menu file must be readable before any build method runs.
		loadMenuFile(menuFile);
	}

	/**
	 * Builds a node for key and recurses into every child element by its id, with no level
	 * filtering. A key that is not found yields null, and the caller still adds that null as a
	 * child. Each child id is looked up under the current element, not the whole document.
	 */
	private MenuObject buildMenu(String key, MenuObject parent, Element menuDocument) {
		Element menu = null;
		if(null != menuDocument) {
			menu = menuDocument.getElementById(key);
		} else {
			menu = this.menuDocument.getElementById(key);
		}

		if(null == menu) { return null; }

		MenuObject menuNode = new MenuObject(menu.getAttribute("id"), menu.getTagName(), menu.getAttributes(), parent);

		int length = menu.getNumChildren();
		for(int i = 0; i < length; i++) {
			String id = menu.getChildAt(i).getAttribute("id");
			menuNode.addChild(buildMenu(id, menuNode, menu.getElementById(id)));
		}
		return menuNode;
	}

	/**
	 * Null arguments are stored as empty strings because Hashtable rejects null values; the id is
	 * passed unchanged as the node id.
	 */
	private MenuObject buildOption(String id, String tagName, String display, String type, String value, String level, MenuObject parent) {
		Hashtable<String,String> attrs = new Hashtable<String, String>();
		attrs.put("id", id  != null ? id : "" );
		attrs.put("display", display  != null ? display : "" );
		attrs.put("value", value  != null ? value : "" );
		attrs.put("level", level  != null ? level : "" );
		attrs.put("type", type  != null ? type : "" );
		return new MenuObject(id, tagName ,attrs, parent);
	}

	/**
	 * Same pattern as buildOption, except the code is stored under the "action" attribute and
	 * there is no display or type.
	 */
	private MenuObject buildAction(String id, String tagName, String code, String value, String level, MenuObject parent) {
		Hashtable<String,String> attrs = new Hashtable<String, String>();
		attrs.put("id", id  != null ? id : "" );
		attrs.put("action", code  != null ? code : "" );
		attrs.put("value", value  != null ? value : "" );
		attrs.put("level", level  != null ? level : "" );
		return new MenuObject(id, tagName, attrs, parent);
	}

	/**
	 * Splits the record into a map on '&' and '=' and builds its display line from localised
	 * messages. Example: type=Cash&value=20&date=0&delete=false gives the Cash message, a space,
	 * the transaction message, " (20) ", then the on message and the formatted date for timestamp
	 * 0.
	 */
	private String formatTransactionText(String transaction) {
		Logger.info("MenuParser->getStringFromQS(): ", transaction);
		Hashtable<String, String> transactionData = new Hashtable<String, String>();
		String[] pair = StringUtils.split(transaction, "&");
		for(String p : pair) {
			String[] kv = StringUtils.split(p, "=");
			transactionData.put(kv[0], kv[1]);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(MessageUtil.getMessage(transactionData.get("type")));
		// A missing delete key counts as not deleted, both here and in the deleted label below.
		if(null == transactionData.get("delete") || "false".equals(transactionData.get("delete"))) {
			sb.append(" ");
			sb.append(MessageUtil.getMessage("transaction"));
		}
		sb.append(" (");
		sb.append(transactionData.get("value"));
		sb.append(") ");
		// The date must be either empty, which skips it, or epoch milliseconds, because it goes
		// straight to Long.parseLong and new Date.
		if(!"".equals(transactionData.get("date"))) {
			sb.append(MessageUtil.getMessage("on"));
			sb.append(" ");
			String dateFormatString = (String) PropertyStore.INSTANCE.get("dateFormat");
			c.a.j.a_2 dateFormat = new c.a.j.f(dateFormatString);
			long timestamp = Long.parseLong(transactionData.get("date"));
			sb.append(dateFormat.c(new Date(timestamp)));
		}
		if( transactionData.get("delete") != null && "true".equals(transactionData.get("delete"))) {
			sb.append(" (");
			sb.append(MessageUtil.getMessage("deleted"));
			sb.append(") ");
		}
		return sb.toString();
	}

	private void loadMenuFile(String menuFile) {
		// If the first lookup yields null, v.f().a is tried with the same name; an IOException
		// there is only logged.
		InputStream menuInputStream = t.X().e0(MenuBuilder.class, menuFile);
		if(null == menuInputStream) {
			try {
				menuInputStream = v.f().a(menuFile);
			} catch (IOException e) {
				Logger.error(e, "Inputstream is null");
			}
		}
		InputStreamReader menuReader = new InputStreamReader(menuInputStream);
		menuDocument = parser.parse(menuReader);
		try {
			menuReader.close();
		} catch (IOException e) {
			Logger.error(e, "Menu file could not be closed");
		}
	}

	/**
	 * Expects a setting such as Cash==c1;;Petty||c2;;Till&&Bank==b1;;Main: blocks are split on &&,
	 * type from items on ==, items on ||, and id from value on ;;. For type Cash this adds options
	 * c1 and c2 at level 1,2,3. Only the first block whose type matches is used, and blocks
	 * without == are skipped.
	 */
	private void populateDropdown(MenuObject parent, String type) {
		String transactionDropDownData = PropertyStore.INSTANCE.get("transactionDropDownData").toString();
		String[] transactions = StringUtils.split(transactionDropDownData, "&&");
		for(String transaction : transactions) {
			String[] transactionKV = StringUtils.split(transaction, "==");
			if(transactionKV.length < 2 || !transactionKV[0].equals(type)) continue;
			String[] items = StringUtils.split(transactionKV[1], "||");
			for(String row : items ) {
				String[] dropdown = StringUtils.split(row, ";;");
				parent.addChild(buildOption(dropdown[0], "option", null, type, dropdown[1], "1,2,3", parent));
			}
			return;
		}
	}

	/**
	 * Builds an editable form for one record: a local action node that keeps the raw string in qs.
	 * Its children are an account dropdown for the record's type, date and amount inputs, a delete
	 * checkbox, and a hidden method param set to UpdateRecord. The node's id is searchResults,
	 * while its id attribute is EditTransaction.
	 */
	public MenuObject buildTransactionMenu(MenuObject parent,String transaction) {
		Hashtable<String,String> attrs1 = new Hashtable<String, String>();
		attrs1.put("id", "EditTransaction" );
		attrs1.put("code", "EditTransaction" );
		attrs1.put("title", "EditTransaction" );
		attrs1.put("level", "1,2,3" );
		attrs1.put("coms", "local" );
		attrs1.put("populate", "true" );
		attrs1.put("qs", transaction);

		MenuObject topParent = new MenuObject("searchResults", "action", attrs1, parent);

		Hashtable<String, String> transactionData = new Hashtable<String, String>();
		String[] pair = StringUtils.split(transaction, "&");
		for(String p : pair) {
			String[] kv = StringUtils.split(p, "=");
			transactionData.put(kv[0], kv[1]);
		}
		MenuObject dropdown = buildOption("code", "select", "AccountType", "select", transactionData.get("code"), "1,2,3", topParent);
		// The dropdown is filled with the options set up for this record's type before it is
		// attached.
		populateDropdown(dropdown, transactionData.get("type"));
		topParent.addChild(dropdown);
		topParent.addChild(buildOption("date", "input", "Date", "date", transactionData.get("date"), "1,2,3", topParent));

		// Cash and Bank amounts also get allowzero=true; other types get the plain numeric input.
		if("Cash".equals(transactionData.get("type")) || "Bank".equals(transactionData.get("type")) ) {
			Hashtable<String,String> attrs2 = new Hashtable<String, String>();
			attrs2.put("id", "value");
			attrs2.put("display", "Amount");
			attrs2.put("value", transactionData.get("value"));
			attrs2.put("level", "1,2,3");
			attrs2.put("type", "numeric");
			attrs2.put("allowzero", "true");
			topParent.addChild(new MenuObject("value", "input", attrs2, topParent));
		} else {
			topParent.addChild(buildOption("value", "input", "Amount", "numeric", transactionData.get("value"), "1,2,3", topParent));
		}

		topParent.addChild(buildOption("delete", "checkbox", "DeleteTransaction", "boolean", transactionData.get("delete"), "1,2,3", topParent));
		topParent.addChild(buildOption("method", "param", null, "hidden", "UpdateRecord", "1,2,3", topParent));

		return topParent;
	}

	/**
	 * Loads up to maxReportTransactions records for the account type named by the grandparent's id
	 * and returns them as ShowRecordAction items under a new menu node. Id 1.on takes the remote
	 * report path, and any other id searches local records. Returns null when the response code is
	 * not the success code, or when the remote path finds no records.
	 */
	public ArrayList<MenuObject> buildReportMenu(MenuObject topParent) {
		String id = topParent.getAttribute("id");
		Logger.info("buildReportMenu->qs: " + id);
		Hashtable<String,String> attrs1 = new Hashtable<String, String>();
		attrs1.put("code", "ReportEntry" );
		attrs1.put("title", "Report" );
		attrs1.put("level", "1,2,3" );
		attrs1.put("coms", "local" );
		attrs1.put("qs", id );
		attrs1.put("id", id );

		ArrayList<MenuObject> reportResults = new ArrayList<MenuObject>();
		MenuObject parent = new MenuObject(topParent.getAttribute("id"), "menu", attrs1, topParent);

		// topParent must have a parent and a grandparent; the grandparent's id selects the account
		// type.
		String reportTypeId = topParent.getParent().getParent().getId();
		AccountType reportType = AccountType.fromId(reportTypeId);

		Logger.info("buildReportMenu->reportTypeId: ", reportTypeId);
		if(id.equals("1.on")) {
			Hashtable<String, String> reportData = new Hashtable<String, String>();
			reportData.put("function", "Report");
			reportData.put("mobileNumber", (String) PropertyStore.INSTANCE.get("mobileNumber"));
			reportData.put("password", (String) PropertyStore.INSTANCE.get("password"));
			reportData.put("reportType", reportType.toString());
			// The request carries function Report, the report type, and the stored mobile number
			// and password.
			String reportQS = FormWorker.toQueryString(reportData);
			Logger.info("reportQs built for: ", reportType);
			String results = ReportHandler.processReportsResponse(reportQS);
			String[] response = TextUtil.splitTitleBody(results);

			// On success, records are taken from the transactionData entry of the reportData table
			// in PropertyStore, not from the response body, and are separated by '|'.
			Hashtable<String, String> reportResponse = (Hashtable) PropertyStore.INSTANCE.get("reportData");
			if(!response[0].equals(SyncResult.SUCCESS.getCode())) {
				new NotificationDialog(MessageUtil.getMessage("Report"),
					MessageUtil.getMessage("ConnectionRefused"),
					NotificationDialog.ButtonType.SUBMIT_BUTTON);
				return null;
			}
			String data = reportResponse.get("transactionData");
			String[] transactions = StringUtils.split(data, "|");

			if(transactions.length == 0) {
				new NotificationDialog(MessageUtil.getMessage("Report"),
					MessageUtil.getMessage("NoResults"),
					NotificationDialog.ButtonType.SUBMIT_BUTTON);
				return null;
			}
			Logger.info("transactions length: ", transactions.length);
			// The limit caps the item count: a limit of 10 with 25 records keeps the first 10, and
			// a limit of 0 or less gives an empty list.
			int limit = Integer.parseInt(PropertyStore.INSTANCE.get("maxReportTransactions").toString());
			for(int i = 0; i < transactions.length; i++) {
				if(limit <= 0) break;
				Logger.info("buildReportMenu->transaction: ", transactions[i]);
				String text = formatTransactionText(transactions[i]);
				reportResults.add(buildAction(transactions[i], "menuitem", "ShowRecordAction", text, "1,2,3", parent));
				limit--;
			}
		} else {
			// Local records are separated by "__"; on failure null is returned without a dialog.
			String qs = TransactionRecords.searchRecordsByType(reportType.toString());
			String[] response = TextUtil.splitTitleBody(qs);
			if(!response[0].equals(SyncResult.SUCCESS.getCode())) { return null; }
			Logger.info("buildReportMenu->transactionQS: ", qs);
			String[] transactions = StringUtils.split(response[1], "__");

			int limit = Integer.parseInt(PropertyStore.INSTANCE.get("maxReportTransactions").toString());
			for(int i = 0; i < transactions.length; i++) {
				if(limit <= 0) break;
				Logger.info("buildReportMenu->transaction: ", transactions[i]);
				String text = formatTransactionText(transactions[i]);
				reportResults.add(buildAction(transactions[i], "menuitem", "ShowRecordAction", text, "1,2,3", parent));
				limit--;
			}
		}
		// The returned list is the same object now held as the parent's children, so a change to
		// one shows in the other.
		parent.setChildren(reportResults);
		return parent.getChildren();
	}

	/**
	 * Records are separated by "__". Any record marked "delete=true" gets NotEditableAction; all
	 * others get EditRecordAction.
	 */
	public MenuObject buildSearchResultMenu(MenuObject parent,String qs) {
		Logger.info("buildSearchResultMenu->qs: " + qs);
		Hashtable<String,String> attrs1 = new Hashtable<String, String>();
		attrs1.put("code", "SearchResult" );
		attrs1.put("title", "SearchResults" );
		attrs1.put("level", "1,2,3" );
		attrs1.put("coms", "local" );

		// The node reuses the id searchResults, as buildTransactionMenu does.
		MenuObject topParent = new MenuObject("searchResults", "menu", attrs1, parent);
		String[] data = StringUtils.split(qs, "__");
		for(int i = 0; i < data.length; i++) {
			// Each whole record string becomes the item's id, and its formatted text becomes the
			// value.
			String text = formatTransactionText(data[i]);
			String action = (data[i].indexOf("delete=true") != -1 ) ? "NotEditableAction" : "EditRecordAction";
			topParent.addChild(buildAction(data[i], "menuitem", action, text, "1,2,3", topParent));
		}
		return topParent;
	}

	/**
	 * Read-only counterpart of buildTransactionMenu: the same dropdown, date and amount fields,
	 * but no delete checkbox and no allowzero, and the hidden method is ShowedRecord.
	 */
	public MenuObject buildShowResultMenu(MenuObject parent,String qs) {
		Logger.info("buildShowResultMenu");
		Hashtable<String,String> attrs1 = new Hashtable<String, String>();
		attrs1.put("id", "ShowTransaction" );
		attrs1.put("code", "ShowTransaction" );
		attrs1.put("title", "ShowTransaction" );
		attrs1.put("level", "1,2,3" );
		attrs1.put("coms", "local" );
		attrs1.put("populate", "true" );
		attrs1.put("qs", qs);

		MenuObject topParent = new MenuObject("Report", "action", attrs1, parent);

		Hashtable<String, String> transactionData = new Hashtable<String, String>();
		String[] pair = StringUtils.split(qs, "&");
		for(String p : pair) {
			String[] kv = StringUtils.split(p, "=");
			transactionData.put(kv[0], kv[1]);
		}

		MenuObject dropdown = buildOption("code", "select", "AccountType", "select", transactionData.get("code"), "1,2,3", topParent);
		populateDropdown(dropdown, transactionData.get("type"));
		topParent.addChild(dropdown);
		topParent.addChild(buildOption("date", "input", "Date", "date", transactionData.get("date"), "1,2,3", topParent));
		topParent.addChild(buildOption("value", "input", "Amount", "numeric", transactionData.get("value"), "1,2,3", topParent));
		topParent.addChild(buildOption("method", "param", null, "hidden", "ShowedRecord", "1,2,3", topParent));

		return topParent;
	}

	// Builds the menu tree keeping only the nodes visible at the stored user level.
	public MenuObject buildMenuForLevel(String key, MenuObject parent, Element menuDocument) {
		Object level = PropertyStore.INSTANCE.get("level");
		// With no stored level, the unfiltered buildMenu is used instead.
		currentLevel = (level != null) ? PropertyStore.INSTANCE.get("level").toString() : null;
		if(currentLevel == null) return buildMenu(key, parent, menuDocument);

		Element menu = null;
		if(null != menuDocument) {
			menu = menuDocument.getElementById(key);
		} else {
			menu = this.menuDocument.getElementById(key);
		}

		if(null == menu) { return null; }

		// The node is built on the first entry of its level list that equals the current level
		// after trimming, so "1, 3" matches level 3; if no entry matches, null is returned.
		String[] menuLevels = StringUtils.split(menu.getAttribute("level"), ",");
		for(String lvl : menuLevels) {
			if( !lvl.trim().equals(currentLevel) ) {
				continue;
			}
			MenuObject menuNode = new MenuObject(menu.getAttribute("id"), menu.getTagName(), menu.getAttributes(), parent);

			// An action attribute takes precedence over goto. In both cases only the one
			// referenced element, looked up under this node, is followed, and the other children
			// are ignored.
			if( null != menu.getAttribute("action")) {
				String actionId = menu.getAttribute("action");
				Element actionMenu = menu.getElementById(actionId);
				menuNode.addChild(buildMenuForLevel(actionId, menuNode, actionMenu));
			} else if( null != menu.getAttribute("goto")) {
				String actionId = menu.getAttribute("goto");
				menuNode.addChild(buildMenuForLevel(actionId, menuNode, menu.getElementById(actionId)));
			} else {
				int length = menu.getNumChildren();
				for(int i = 0; i < length; i++) {
					// A child is added once for each entry of its level list that equals the
					// current level, so a repeated level adds it twice. Option elements are copied
					// as leaves; other elements are built recursively and may come back null.
					String[] requiredLevels = StringUtils.split(menu.getChildAt(i).getAttribute("level"), ",");
					for(String reqLvl : requiredLevels) {
						if( !reqLvl.equals(currentLevel)) continue;
						Element node = menu.getChildAt(i);
						String id = node.getAttribute("id");
						if("option".equals(node.getTagName())) {
							MenuObject child = new MenuObject(id, node.getTagName(), node.getAttributes(), menuNode);
							menuNode.addChild(child);
						} else {
							menuNode.addChild(buildMenuForLevel(id, menuNode, menu.getElementById(id)));
						}
					}
				}
			}
			return menuNode;
		}

		return null;
	}

	/**
	 * Each search entry reads id;;value;;level, so s1;;By date;;1,2 gives option s1 with value By
	 * date at levels 1 and 2. Returns an empty list, never null, when there is no data.
	 */
	public ArrayList<MenuObject> buildMenuOptions(MenuObject parent){
		List<String> menuOptions = DropDownData.getSearchData();
		ArrayList<MenuObject> options = new ArrayList<MenuObject>() ;
		if( menuOptions ==	null  || menuOptions.size() == 0) { return options; }
		for(String optionData : menuOptions) {
			String[] data = StringUtils.split(optionData, ";;");
			Hashtable<String,String> attrs = new Hashtable<String, String>();
			attrs.put("level", data[2] );
			attrs.put("value", data[1] );
			options.add( new MenuObject(data[0], "option", attrs, parent) );
		}
		return options;
	}

	/**
	 * Counts the local records for the grandparent's account type, with no maxReportTransactions
	 * cap and no remote path; any response other than success gives 0.
	 */
	public int countReportTransactions(MenuObject parent) {
		String reportTypeId = parent.getParent().getParent().getId();
		AccountType reportType = AccountType.fromId(reportTypeId);

		Logger.info("buildReportMenu->reportTypeId: ", reportTypeId);

		String qs = TransactionRecords.searchRecordsByType(reportType.toString());
		String[] response = TextUtil.splitTitleBody(qs);
		if(!response[0].equals(SyncResult.SUCCESS.getCode())) { return 0; }
		Logger.info("buildReportMenu->transactionQS: ", qs);
		String[] transactions = StringUtils.split(response[1], "__");
		return  transactions.length;
	}

	/**
	 * Entries read id;;value and every option gets level 1,2,3; returns an empty list when there
	 * is no data.
	 */
	public ArrayList<MenuObject> getTransactionDropdowns(String id, MenuObject parent) {
		List<String> dropdown = DropDownData.getTransactionData(id);
		Logger.info("MenuParser->getTransactionDropdowns transactionType: ", id);
		Logger.info("MenuParser->getTransactionDropdowns list: ", dropdown);
		ArrayList<MenuObject> options = new ArrayList<MenuObject>();
		if(dropdown == null || dropdown.size() == 0) return options;
		for(String item : dropdown) {
			String[] dataItem = StringUtils.split(item, ";;");
			Hashtable<String,String> attrs = new Hashtable<String, String>();
			attrs.put("level", "1,2,3" );
			attrs.put("value", dataItem[1] );
			options.add( new MenuObject(dataItem[0], "option", attrs, parent) );
		}
		return options;
	}
}
