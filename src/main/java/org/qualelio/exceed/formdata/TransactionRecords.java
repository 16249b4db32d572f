package org.qualelio.exceed.formdata;

import c.a.q.k;
import c.a.q.l;
import c.a.q.n;
import c.a.q.w0;

import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.forms.DateTimeField;
import org.qualelio.exceed.model.Singleton;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.ui.dialog.DateSelector;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * 
 * TransactionRecords: Class that handles storing and searching of transaction data. 
 *
 */
public class TransactionRecords extends BaseRequest {

	/*
	 * Compares two dates given in milliseconds. 
	 * Returns true if they fall on the same day, false otherwise.
	 */
	private static boolean areDatesEqual(String qsDate, String dbRecordDate) {
		// Both arguments must be epoch milliseconds in text form. Empty or non-numeric text makes
		// parseLong throw. Days are compared in the default time zone. In UTC, "1000" and
		// "86399000" fall on the same day.
		Logger.info("areDatesEqual entered. date1: " + qsDate + " date2: " + dbRecordDate);
		Calendar qsCal = Calendar.getInstance();
		qsCal.setTime(new Date(Long.parseLong(qsDate)));
		
		Calendar dbDate = Calendar.getInstance();
		dbDate.setTime(new Date(Long.parseLong(dbRecordDate)));
		
		if((qsCal.get(Calendar.YEAR) == dbDate.get(Calendar.YEAR)) 
				&& (qsCal.get(Calendar.MONTH) == dbDate.get(Calendar.MONTH)) 
				&& (qsCal.get(Calendar.DAY_OF_MONTH) == dbDate.get(Calendar.DAY_OF_MONTH))) {
			Logger.info("areDatesEqual? true");
			return true;
		}
		
		Logger.info("areDatesEqual? false");
		return false;
	}
	
	/**
	 * Returns null for a null or empty map. Values follow Hashtable iteration order, not insertion
	 * order. For example, {a=1, b=2} may give "1|2" or "2|1".
	 */
	public static String joinValues(Hashtable<String, String> subTotalHash) {
		if(subTotalHash == null || subTotalHash.isEmpty()) return null;
		
		StringBuilder buf = new StringBuilder();
		
		for(String key : subTotalHash.keySet()) {
			buf.append(subTotalHash.get(key));
			buf.append("|");
		}
		
		// The map is non-empty, so at least one pipe exists to remove.
		buf.deleteCharAt(buf.length()-1);
				
		return buf.toString();
	}
	
	public static void clearTransactions() {
		// Later reads of the table see null until the next store creates a new one.
		PropertyStore.INSTANCE.put(Singleton.INSTANCE.TRANSACTION_KEY, null);
	}
	
	/*
	 *  Keeps only the stored transactions that appear in the given
	 *  error list. All other transactions are removed from the store.
	 */
	public static void removeErrorTransactions(String errorTransactions) {
		// This expects a stored table. The whole table is rebuilt and replaces the old one.
		Hashtable<String, String> recordstore = (Hashtable<String, String>) PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);

		Logger.info("deleteSyncTransactions recordstore: ", recordstore);
		Logger.info("deleteSyncTransactions errors: ", errorTransactions);
		
		// Split rhe errors by |. 
		String[] errors = StringUtils.split(errorTransactions, "|");
		
		Hashtable<String, String> table = new Hashtable<String, String>();
		
		for(String key : recordstore.keySet()) {
			String allTransactions = recordstore.get(key);
			String[] indiviualTransArr = StringUtils.split(allTransactions, "|");
			StringBuilder remainingTransactionsBuf = new StringBuilder();
				
			for(String transaction : indiviualTransArr) {
				
				for(String error : errors) {
					Logger.info("error: ", error, " transaction: ", transaction);
					
					// if the transaction is in the error list, keep it in the new table
					if(StringUtils.contains(error, transaction)) {
						Logger.info("CONTAINS AND ADDED");
						remainingTransactionsBuf.append(transaction);
						remainingTransactionsBuf.append("|");
						
						break;
					}
				}
			}
			
			// A type whose transactions all drop out is left out of the new table instead of being
			// stored as an empty string, so later searches for it return NoResults.
			if(remainingTransactionsBuf.length() > 0) {
				remainingTransactionsBuf.deleteCharAt(remainingTransactionsBuf.length()-1);
				table.put(key, remainingTransactionsBuf.toString());
			}
		}
		
		PropertyStore.INSTANCE.put(Singleton.INSTANCE.TRANSACTION_KEY, table);
	}
	
	/**
	 * The type is the code of the parent of whichever key comes first. The components are expected
	 * to share one parent. An empty map gives an empty type. The result has the form
	 * type=T&createDate=millis&authId=N&id=value..., and it is appended under T.
	 */
	public static String submitTransaction(Hashtable<MenuObject, n> componentsDataList) {
		// Use the parent menu's code as the type of the transaction.
		String type = "";
		for(MenuObject menuObj : componentsDataList.keySet()) {
			type = menuObj.getParent().getAttribute("code");
		 	break;
		}
		
		StringBuilder buf = new StringBuilder();
		// Append type, create date, and id.
		buf.append("type=");
		buf.append(type);
		buf.append("&");
		
		buf.append("createDate=");
		buf.append(new Date().getTime());
		buf.append("&");
		
		buf.append("authId=");
		buf.append(nextAuthId());
		buf.append("&");
		
		// Loop through components and submit their data. 
		for(MenuObject menuItem : componentsDataList.keySet()) {
			// Do not read payNow button. It is a special case.
			if(menuItem.getId().equals("payNow")) continue;
			
			Logger.info("doTransaction menu id: ", menuItem.getId());
			
			buf.append(menuItem.getId());
			buf.append("=");
			
			// A component that matches none of these types still writes "id=" with an empty value.
			if(componentsDataList.get(menuItem) instanceof w0) {
				buf.append( ((w0)componentsDataList.get(menuItem)).s6() );
			} else if(componentsDataList.get(menuItem) instanceof DateSelector) {
				buf.append( ((DateSelector)componentsDataList.get(menuItem)).getTimeMillis() );
			}else if(componentsDataList.get(menuItem) instanceof DateTimeField) {
				buf.append( ((DateTimeField)componentsDataList.get(menuItem)).getDate().getTime() );
			}else if(componentsDataList.get(menuItem) instanceof DateSelector) {
				buf.append( ((DateSelector)componentsDataList.get(menuItem)).getTimeMillis() );
			}else if(componentsDataList.get(menuItem) instanceof l) {
				String selectedItem = ((l)componentsDataList.get(menuItem)).i6().toString();
				
				Logger.info("DOING TRANSACTION-> COMBO_BOX. CHILDREN: ", menuItem.getChildren());
				// For each combo box, get its child, and get its value/item. 
				for(MenuObject comboItem : menuItem.getChildren()) {
					Logger.info("MO VALUE: ", comboItem.getAttribute("value"), 
							" SELECTED_ITEM: ", selectedItem);
					if(comboItem.getAttribute("value").equals(selectedItem)) {
						buf.append(comboItem.getId());
						break;
					}
				}
				
			}else if(componentsDataList.get(menuItem) instanceof k) {
				// The flag is stored as the text "true" or "false".
				buf.append( ((k)componentsDataList.get(menuItem)).O6() ? "true" : "false" );
			}
			
			buf.append("&");
		}
		
		// The buffer always holds at least the type prefix, so this only drops the final
		// ampersand.
		if(buf.length() >= 1) buf.deleteCharAt(buf.length()-1);
		
		// Store request string in the table. 
		Logger.info("doTransaction QS: ", buf.toString());
		
		if(TransactionRecords.storeTransaction(type, buf.toString())) {
			return TextUtil.toPipeString(SyncResult.SUCCESS);
		}else{
			return TextUtil.toPipeString(SyncResult.FAIL);
		}
	}
	
	/*
	 * Create and save new authId, and return it
	 */
	private static long nextAuthId() {
		// example: authId=3 (this is key in the queryString).
		// If authId is null, assign it 1. This is most likely the first
		// record.
		Object obj = PropertyStore.INSTANCE.get(Singleton.INSTANCE.AUTHID_KEY);
		long authId;
		if(obj != null) authId = Long.parseLong(obj.toString()) + 1;
		else authId = 1;

		PropertyStore.INSTANCE.put(Singleton.INSTANCE.AUTHID_KEY, Long.valueOf(authId));

		return authId;
	}
	
	/**
	 * Splits on & and then on =. Every pair is expected to be key=value. A repeated key keeps its
	 * last value. Values are written unescaped elsewhere, so a value containing &, = or | would
	 * split wrongly here and in the pipe-separated store.
	 */
	private static Hashtable<String, String> parseQueryString(String QS) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		
		String[] keyValuePair = StringUtils.split(QS, "&");
		
		for(String string : keyValuePair) {
			String[] eachKeyValuePair = StringUtils.split(string, "=");
			
			table.put(eachKeyValuePair[0], eachKeyValuePair[1]);
		}
		
		return table;
	}
	
	/*
	 * Check if there's an existing transaction, with the same
	 * code, value, and date.
	 */
	public static boolean hasMatchingTransaction(Hashtable<MenuObject, n> componentsDataList) {
		boolean isDupe = false;
		
		Hashtable<String, String> recordstore = (Hashtable<String, String>) PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);
		// No stored table (nothing recorded yet, or cleared) holds no duplicate.
		if(recordstore == null) return false;
		
		for(String key : recordstore.keySet()) {
			String allTransactions = recordstore.get(key);
			
			String[] indiviualTransArr = StringUtils.split(allTransactions, "|");
			
			for(String transaction : indiviualTransArr) {
				// Convert string query string to a table.
				// Search table for transactions that match component data.
				Hashtable<String, String> QSTable = parseQueryString(transaction);
				
				// Read through the component data
				String date = "", code = "", value = "";
				boolean isPrePayment = false;
				// The form values are read again for every stored transaction. When several
				// components share a type, the last one iterated sets the value.
				for(Object obj : componentsDataList.keySet()) {
					if(componentsDataList.get(obj) instanceof w0) {
						value = ( (w0)componentsDataList.get(obj) ).s6();
					}else if(componentsDataList.get(obj) instanceof DateSelector) {
						date = "" + ( (DateSelector)componentsDataList.get(obj) ).getTimeMillis();
					}else if(componentsDataList.get(obj) instanceof DateTimeField) {
						date = "" + ( (DateTimeField)componentsDataList.get(obj) ).getDate().getTime();
					}else if(componentsDataList.get(obj) instanceof l) {
						String selectedItem = ( (l)componentsDataList.get(obj) ).i6().toString();
						
						// For each combo box, get its child, and get its value/item. 
						for(MenuObject comboItem : ((MenuObject)obj).getChildren()) {
							if(comboItem.getAttribute("value").equals(selectedItem)) {
								code = comboItem.getId();
							}
						}
						
					}else if(componentsDataList.get(obj) instanceof k) {
						isPrePayment = ( (k)componentsDataList.get(obj) ).O6();
					}
				}
				
				// Compare the data. They should be exactly the same.
				// If pre payment is selected on the transaction component form data,
				// the record is not treated as a duplicate. 
				if(!isPrePayment && 
						!"".equals(QSTable.get("date"))
						&& ((QSTable.get("code") != null) ? 
								(QSTable.get("code").equals(code) && areDatesEqual(QSTable.get("date"), date) 
										&& QSTable.get("value").equals(value)) :
									(areDatesEqual(QSTable.get("date"), date)
											&& QSTable.get("value").equals(value)) )
						) {
					isDupe = true;
					// This leaves only the inner loop. The outer loop keeps running, but the
					// result stays true.
					break;
				}
			}
		}
		
		return isDupe;
	}

	// Method to store transaction
	private static boolean storeTransaction(String key, String value) {
		StringBuilder buf = new StringBuilder();
		
		Hashtable<String, String> recordstore;
		if(PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY) != null) {
			recordstore = (Hashtable<String, String>) PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);
			
			if(recordstore.get(key) != null) {
				// Get the records
				String valuesFromStore = recordstore.get(key);
				
				// Start with the existing records
				buf.append(valuesFromStore);
			}
		}else{
			recordstore = new Hashtable<String, String>();
		}
		
		// Add pipe
		if(buf.length() > 0) buf.append("|");
		
		// Add new string to the end
		buf.append(value);
		
		recordstore.put(key, buf.toString());
		
		return PropertyStore.INSTANCE.put(Singleton.INSTANCE.TRANSACTION_KEY, recordstore);
	}
	
	public static String searchRecordsByType(String typeKey) {
		Logger.info("searchRecord by type. type: ", typeKey);
		
		try {
			Hashtable<String, String> recordstore = (Hashtable<String, String>) 
					PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);
			
			Logger.info("searchRecord->transactionsData: ", recordstore);
			
			if(recordstore == null || recordstore.size() == 0) {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, 
						"NoResults");
			}
			
			// Create buffer to append filtered records. Use __ as
			// delimeter.
			StringBuilder outBuf = new StringBuilder();
			
			// Loop through table to get matching key transactions
			for(String key : recordstore.keySet()) {
				// Get matching key
				if(!typeKey.equalsIgnoreCase(key)) continue;
				
				String allTransactions = recordstore.get(key);
				
				String[] indiviualTransArr = StringUtils.split(allTransactions, "|");
				
				for(String indiviualTrans : indiviualTransArr) {
					Hashtable<String, String> parsedQS = parseQueryString(indiviualTrans);
					
					String deleteTran = parsedQS.get("delete"); 
					Logger.info("searchRecord->delete: ", deleteTran);
					
					// A missing delete field counts as not deleted. Any value other than "false"
					// hides the entry.
					if(deleteTran != null && !deleteTran.equals("false")) continue;
					
					// It's added already. Add separator first. This is a distinct string and symbol
					// to categorically separate the transactions details from each other.
					if(outBuf.length() > 0) outBuf.append("__");
					
					// Append
					outBuf.append(indiviualTrans);
					Logger.info("searchRecord->appending: ", indiviualTrans);
				}
				
				// Break out of loop
				break;
			}
			
			
			// Return result based on the buffer size.
			if(outBuf.length() > 0) {
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, outBuf.toString());
			}else{
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, "NoResults");
			}
		}catch(NullPointerException e) {
			Logger.error(e, "Unexpected Exception");
			return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, "NoResults");
		}
	}
	
	/**
	 * The search key is the id of the child whose value matches an l component's selected item. If
	 * several l components are present, the last one iterated wins. If none matches, typeKey
	 * stays null, the equals call throws, and the catch below returns NoResults.
	 */
	public static String searchRecords(Hashtable<MenuObject, n> componentsDataList) {
		String typeKey = null;
		for(MenuObject menuObj : componentsDataList.keySet()) {
			if(componentsDataList.get(menuObj) instanceof l) {
				String selectedItem = ( (l)componentsDataList.get(menuObj) ).i6().toString();
				
				Logger.info("ComboBox value in searchRecord: ", selectedItem);
				
				// For each combo box, get its child, and get its value/item. 
				for(MenuObject comboItem : menuObj.getChildren()) {
					if(comboItem.getAttribute("value").equals(selectedItem)) {
						typeKey = comboItem.getId();
					}
				}
			}
		}
		
		try {
			Hashtable<String, String> recordstore = (Hashtable<String, String>) 
					PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);
			
			if(recordstore == null || recordstore.size() == 0) {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, 
						"NoResults");
			}
			
			// Create buffer to append filtered records. Use __ as
			// delimeter.
			StringBuilder outBuf = new StringBuilder();
			
			// Loop through table to get matching key transactions
			for(String key : recordstore.keySet()) {
				// Get matching key
				if(!typeKey.equals(key)) continue;
				
				String allTransactions = recordstore.get(key);
				
				String[] indiviualTransArr = StringUtils.split(allTransactions, "|");
				
				for(String indiviualTrans : indiviualTransArr) {
					// It's added already. Add separator first. This is a distinct string and symbol
					// to categorically separate the transactions details from each other.
					if(outBuf.length() > 0) outBuf.append("__");
					
					// Append
					outBuf.append(indiviualTrans);
				}
				
				// Break out of loop
				break;
			}
			
			
			// Return result based on the buffer size.
			if(outBuf.length() > 0) {
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, outBuf.toString());
			}else{
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, "NoResults");
			}
		}catch(NullPointerException e) {
			Logger.error(e, "Unexpected Exception");
			return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, "NoResults");
		}
	}
	
	/*
	 * Updates existing transactions. 
	 */
	public static String updateTransaction(Hashtable<MenuObject, n> componentsDataList) {
		// 1. Get component data. 
		// 2. Get QS attribute of one of the menu objects (mo). All components in the collection
		// has  same qs attribute value. 
		// 3. Convert the string in 2. to a table.
		// 4. Append data to the table in 1.
		// 5. Replace the value in 4. in the transactions table from 2.
		// 6. Save transactions table in 5.
		
		// Get QS attribute of menu objects
		String qs = componentsDataList.keySet().toArray(new MenuObject[componentsDataList.size()])[0]
				.getParent().getAttribute("qs").trim();
		
		// Convert to table
		Hashtable<String, String> qsTable = parseQueryString(qs);
		
		StringBuilder buf = new StringBuilder();
		
		// Append type, create date, and id.
		buf.append("type=");
		buf.append(qsTable.get("type"));
		buf.append("&");
		
		buf.append("createDate=");
		buf.append(new Date().getTime());
		buf.append("&");
		
		buf.append("authId=");
		// The replacement takes a new authId and createDate, so the updated entry does not keep
		// the old ones.
		buf.append(nextAuthId());
		buf.append("&");
		
		// Loop through components and submit their data. 
		for(MenuObject menuItem : componentsDataList.keySet()) {
			buf.append(menuItem.getId());
			buf.append("=");
			
			if(componentsDataList.get(menuItem) instanceof w0) {
				buf.append( ((w0)componentsDataList.get(menuItem)).s6() );
			} else if(componentsDataList.get(menuItem) instanceof DateSelector) {
				buf.append( ((DateSelector)componentsDataList.get(menuItem)).getTimeMillis() );
			}else if(componentsDataList.get(menuItem) instanceof DateTimeField) {
				buf.append( ((DateTimeField)componentsDataList.get(menuItem)).getDate().getTime() );
			}else if(componentsDataList.get(menuItem) instanceof l) {
				String selectedItem = ( (l)componentsDataList.get(menuItem) ).i6().toString();
				
				// For each combo box, get its child, and get its value/item. 
				for(MenuObject comboItem : menuItem.getChildren()) {
					if(comboItem.getAttribute("value").equals(selectedItem)) {
						buf.append(comboItem.getId());
					}
				}
				
			}else if(componentsDataList.get(menuItem) instanceof k) {
				buf.append( ((k)componentsDataList.get(menuItem)).O6() );
			}
			
			buf.append("&");
		}
		
		// Delete last amperand
		buf.deleteCharAt(buf.length()-1);
		
		if(replaceTransaction(qsTable.get("type"), qs, buf.toString())) {
			return TextUtil.toPipeString(SyncResult.SUCCESS);
		}else{
			return TextUtil.toPipeString(SyncResult.FAIL);
		}
	}
	
	// Update transaction with new value. All new values are in the 3rd parameter, 
	//  and all old values are in the 2nd parameter (old qs string)
	private static boolean replaceTransaction(String type, String oldValue, String newValue) {
		Hashtable<String, String> recordstore = (Hashtable<String, String>) 
				PropertyStore.INSTANCE.get(Singleton.INSTANCE.TRANSACTION_KEY);
		
		// Read the content of that record store. All entries are delimited by pipe. 
		
		String[] transactionsArr = StringUtils.split(recordstore.get(type), "|");
		
		StringBuilder buf = new StringBuilder();
		
		for(String transaction: transactionsArr) {
			if(transaction.equals(oldValue)) {
				// Found a match, append new string instead.
				buf.append(newValue);
			}else{
				buf.append(transaction);
			}
			
			buf.append("|");
		}
		// Every entry adds a trailing pipe, so the last one is removed. For example, entries "a"
		// and "b" build "a|b|", which becomes "a|b".
		buf.deleteCharAt(buf.length()-1);
		
		recordstore.put(type, buf.toString());
		
		// Save
		return PropertyStore.INSTANCE.put(Singleton.INSTANCE.TRANSACTION_KEY, recordstore);
	}
}
