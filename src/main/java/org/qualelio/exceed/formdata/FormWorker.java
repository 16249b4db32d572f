/*
 * Turns form input, keyed by MenuObject, into request strings, local record operations and
 * validation messages for the app's screens. processFormData is the entry point: for the "local"
 * server it hands the form to LoginHandler or TransactionRecords, or stores a login choice. For
 * "server" it builds a query string with buildQueryString and passes it to AccountHandler,
 * LoginHandler or SyncHandler. The other methods serve it or the screens: mapping account and
 * report names, counting stored transactions and checking field values before submission. Shared
 * state lives in PropertyStore.INSTANCE, which supplies stored credentials, limits, date bounds
 * and transactions, and receives the selected login requirement and mobile number.
 */
package org.qualelio.exceed.formdata;

import c.a.i.w;
import c.a.q.l;
import c.a.q.n;
import c.a.q.v0;
import c.a.q.w0;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.crypto.CryptoUtil;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.ui.dialog.DateSelector;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

import java.util.Calendar;
import java.util.Hashtable;

public class FormWorker
  {
    /**
     * Joins every entry as name=value with '&' between pairs, in the Hashtable's iteration order;
     * names and values are appended as they are. An empty table gives an empty string.
     */
    public static String toQueryString(Hashtable<String, String> formData)
    {
      StringBuilder sb = new StringBuilder();
      for (String fieldName : formData.keySet())
        {
          // The separator goes before every pair except the first, so the result never starts or
          // ends with '&'.
          if (sb.length() != 0)
            {
              sb.append("&");
            }
          sb.append(fieldName).append("=").append(formData.get(fieldName));
        }
      return sb.toString();
    }
    
    public static String buildQueryString(Hashtable<MenuObject, n> formData, String action)
    {
      Logger.info("UIWorker->buildQs");
      // The action always leads as the function parameter, and every field below adds its own
      // trailing '&'; the last one is trimmed at the end.
      StringBuilder sb = new StringBuilder("function=").append(action).append("&");
      // These flags record whether the form supplied the credentials itself, so the stored values
      // are appended only when it did not. newPin does not set containsPassword.
      boolean containsMobileNumber = false, containsPassword = false;
      for (MenuObject mo : formData.keySet())
        {
          String fieldName = mo.getId();
          if (fieldName.equals("mobileNumber"))
            {
              containsMobileNumber = true;
            }
          if (fieldName.equals("password") || fieldName.equals("oldPin"))
            {
              containsPassword = true;
            }
          sb.append(fieldName).append("=");
          // Fields with a w0 value contribute their trimmed s6() text; any other field is still
          // written as "name=" with an empty value.
          if (fieldName.equals("password") || fieldName.equals("oldPin") || fieldName.equals("newPin"))
            {
              // Credential fields are cast to w0 without a type check, unlike the branch below.
              String enteredValue = ((w0) formData.get(mo)).s6().trim();
              try
                {
                    // Encrypt password here
                  sb.append(w.l(CryptoUtil.encrypt(enteredValue, CryptoUtil.key)));
                }
                catch (final Exception e)
                {
                  // When encryption throws, only the log records it and the field goes out as
                  // "name=" with no value.
                  Logger.error(e, "Password Encryption FAILED");
                }              
            }
          else if (formData.get(mo) instanceof w0)
            {
              sb.append(((w0) formData.get(mo)).s6().trim());
            }
          sb.append("&");
        }
      // Example with an empty form and action "X": the builder holds "function=X&", mobileNumber
      // is appended straight after it, then '&' and the stored password, giving
      // "function=X&mobileNumber=M&password=P".
      if (!containsMobileNumber)
        {
          sb.append("mobileNumber").append("=").append(PropertyStore.INSTANCE.get("mobileNumber"));
        }
      if (!containsPassword)
        {
          // A separator is added only if the previous step did not already leave one.
          if (sb.charAt(sb.length() - 1) != '&')
            {
              sb.append("&");
            }
          sb.append("password").append("=").append(PropertyStore.INSTANCE.get("password"));
        }
      // Drops the single trailing '&' left by the field loop when no stored value was appended
      // after it.
      if (sb.charAt(sb.length() - 1) == '&')
        {
          sb.deleteCharAt(sb.length() - 1);
        }
      return sb.toString();
    }
    
    /**
     * Reads the "transaction" table from PropertyStore; returns 0 when there is no table or no
     * entry for this account.
     */
    public static int getCurrentTransactionCount(String fileName)
    {
      Hashtable currentTransactions = (Hashtable) PropertyStore.INSTANCE.get("transaction");
      Logger.info("getCurrentTransactionCount->current tranactions: ", currentTransactions);
      if (currentTransactions == null)
        {
          return 0;
        }
      // Long account names are mapped to the short keys the transaction table uses. IOU and UOM
      // map to themselves, and any other name is looked up unchanged.
      if (fileName.equals("PrivateExpenses"))
        {
          fileName = "PExpense";
        }
      else if (fileName.equals("BusinessExpenses"))
        {
          fileName = "BExpense";
        }
      else if (fileName.equals("StockExpenses"))
        {
          fileName = "SExpense";
        }
      else if (fileName.equals("EquipmentExpenses"))
        {
          fileName = "EExpense";
        }
      else if (fileName.equals("RunningExpenses"))
        {
          fileName = "RExpense";
        }
      else if (fileName.equals("IOU"))
        {
          fileName = "IOU";
        }
      else if (fileName.equals("UOM"))
        {
          fileName = "UOM";
        }
      String transactions = (String) currentTransactions.get(fileName);
      if (transactions == null)
        {
          return 0;
        }
      // Each stored entry is a '|'-separated string, so the count is the number of segments; for
      // example, three entries joined by two pipes give 3.
      String[] chunks = StringUtils.split(transactions, "|");
      int count = chunks.length;
      Logger.info("getCurrentTransactionCount->count: ", count);
      return count;
    }
    
    public static String findFieldValue(Hashtable<MenuObject, n> formData, String fieldName)
    {
      for (MenuObject mo : formData.keySet())
        {
          if (mo.getId().equals(fieldName))
            {
              if (formData.get(mo) instanceof w0)
                {
                  return ((w0) formData.get(mo)).s6().trim();
                }
            }
        }
      return null;
    }
    
    /**
     * Maps a report name to the message key for its report-type title. Any name not listed falls
     * back to "ReportType", so the result is never null.
     */
    public static String getReportTypeTitle(String reportName)
    {
      String reportNameTitle;
      Logger.info("UIWorker->getReportTypeTitle->report: ", reportName);
      if (reportName.equals("CashReport"))
        {
          reportNameTitle = "CashReportType";
        }
      else if (reportName.equals("BankReport"))
        {
          reportNameTitle = "BankReportType";
        }
      else if (reportName.equals("PrivateExpensesReport"))
        {
          reportNameTitle = "PExpenseReportType";
        }
      else if (reportName.equals("BusinessExpensesReport"))
        {
          reportNameTitle = "BExpenseReportType";
        }
      else if (reportName.equals("StockExpensesReport"))
        {
          reportNameTitle = "SExpenseReportType";
        }
      else if (reportName.equals("EquipmentExpensesReport"))
        {
          reportNameTitle = "EExpenseReportType";
        }
      else if (reportName.equals("RunningExpensesReport"))
        {
          reportNameTitle = "RExpenseReportType";
        }
      else if (reportName.equals("IOUReport"))
        {
          reportNameTitle = "IOUReportType";
        }
      else if (reportName.equals("UOMReport"))
        {
          reportNameTitle = "UOMReportType";
        }
      else
        {
          reportNameTitle = "ReportType";
        }
      return reportNameTitle;
    }
    
    /**
     * Accepts the short account codes (PExpense, BExpense and so on) after trimming.
     * isAccountTypeName below accepts the long names that getCurrentTransactionCount converts into
     * these codes.
     */
    public static boolean isAccountType(String type)
    {
      String accountType = type.trim();
      if (accountType.equals("Cash") || accountType.equals("Bank") || accountType.equals("PExpense") || accountType.equals("BExpense") || accountType.equals("SExpense") || accountType.equals("EExpense") || accountType.equals("RExpense") || accountType.equals("IOU") || accountType.equals("UOM"))
        {
          return true;
        }
      return false;
    }
    
    public static boolean isAccountTypeName(String type)
    {
      String accountType = type.trim();
      if (accountType.equals("Cash") || accountType.equals("Bank") || accountType.equals("PrivateExpenses") || accountType.equals("BusinessExpenses") || accountType.equals("StockExpenses") || accountType.equals("EquipmentExpenses") || accountType.equals("RunningExpenses") || accountType.equals("IOU") || accountType.equals("UOM"))
        {
          return true;
        }
      return false;
    }
    
    /**
     * Returns one of three message keys: "isEmpty" for null, "isZero" when every character passes
     * the zero test, and "notZero" as soon as one character fails it or the value is not numeric.
     */
    private static String classifyValue(String value, String nullAllowed)
    {
      Logger.info("isZero(value): ", value);
      if (value == null)
        {
          return "isEmpty";
        }
      if (StringUtils.isNumber(value))
        {
          if ("".equals(value))
            {
              return "isEmpty";
            }
          // With nullAllowed "false", "0.00" is all dots and zeros and gives "isZero", while "0.5"
          // gives "notZero" at the '5'. With "true", only dots count, so "0" already gives
          // "notZero".
          for (int i = 0; i < value.length(); i++)
            {
              if ("true".equals(nullAllowed))
                {
                  if (value.charAt(i) != '.')
                    {
                      return "notZero";
                    }
                }
              else
                {
                  if (value.charAt(i) != '.' && value.charAt(i) != '0')
                    {
                      return "notZero";
                    }
                }
            }
        }
      else
        {
          return "notZero";
        }
      return "isZero";
    }
    
    public static String processFormData(Hashtable<MenuObject, n> formData, String server, String sourceAction, String targetAction)
    {
      Logger.info("UIWorker -> processFormData");
      // Only the "local" and "server" values are handled; any other server, or a local action
      // matched by no branch, returns an empty string.
      if (server.equals("local"))
        {
          if (sourceAction.equals("Login"))
            {
              return LoginHandler.login(formData);
            }
          else if (sourceAction.equals("SearchRecord"))
            {
              Logger.info("search record formData: ", formData);
              return TransactionRecords.searchRecords(formData);
            }
          else if (sourceAction.equals("UpdateRecord"))
            {
              // An update that matches an existing transaction is refused with a
              // DuplicateTransaction failure before anything is written.
              if (TransactionRecords.hasMatchingTransaction(formData))
                {
                  return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, MessageUtil.getMessage("DuplicateTransaction"));
                }
              else
                {
                  return TransactionRecords.updateTransaction(formData);
                }
            }
          if (FormWorker.isAccountTypeName(sourceAction))
            {
              // Example: with maxAllowedTransactions 50 and 50 stored entries for the account, 50
              // <= 50 holds and the submission is refused; with 49 stored it goes through.
              int maxAllowedTransactions = Integer.parseInt((String) PropertyStore.INSTANCE.get("maxAllowedTransactions"));
              if (maxAllowedTransactions <= FormWorker.getCurrentTransactionCount(sourceAction))
                {
                  return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, MessageUtil.getMessage("TransactionLimitReached"));
                }
              else
                {
                  return TransactionRecords.submitTransaction(formData);
                }
            }
          else if (sourceAction.equals("LoginRequirement"))
            {
              // For each drop-down, finds the child option whose localized "value" text equals the
              // selected item and stores that option's id as "LoginRequirement". The first match
              // ends the inner search, and a later drop-down in the loop overwrites an earlier
              // one.
              for (MenuObject requirementSelect : formData.keySet())
                {
                  String selectedRequirement = ((l) formData.get(requirementSelect)).i6().toString();
                  for (MenuObject requirementOption : requirementSelect.getChildren())
                    {
                      Logger.info("MO VALUE: ", MessageUtil.getMessage(requirementOption.getAttribute("value")), " SELECTED_ITEM: ", selectedRequirement);
                      if (MessageUtil.getMessage(requirementOption.getAttribute("value")).equals(selectedRequirement))
                        {
                          PropertyStore.INSTANCE.put("LoginRequirement", requirementOption.getId());
                          break;
                        }
                    }
                }
              return TextUtil.toPipeString(SyncResult.SUCCESS);
            }
        }
      else if (server.equals("server"))
        {
          String response = "";
          // The query string is built before any branch, so the stored mobile number written for
          // ForgotPassword below is not part of this request.
          String qs = buildQueryString(formData, sourceAction);
          if (sourceAction.equals("Registration"))
            {
              response = AccountHandler.processRegistrationResponse(qs);
            }
          else if (sourceAction.equals("ChangePin"))
            {
              response = AccountHandler.processChangePinResponse(qs);
            }
          else if (sourceAction.equals("ForgotPassword"))
            {
              PropertyStore.INSTANCE.put("mobileNumber", FormWorker.findFieldValue(formData, "mobileNumber"));
              response = LoginHandler.processLoginResponse(qs);
            }
          else if (sourceAction.equals("SyncUp"))
            {
              response = SyncHandler.syncUp(qs);
            }
          // A second request with the target action runs only when the first response's first
          // segment carries the success code; its outcome is not returned, only the first response
          // is.
          if (targetAction != null && TextUtil.firstSegment(response).equals(SyncResult.SUCCESS.getCode()))
            {
              qs = buildQueryString(formData, targetAction);
              SyncHandler.processSyncDownResponse(qs);
            }
          return response;
        }
      return "";
    }
    
    /**
     * Returns the collected error messages, separated by newlines, or an empty string when every
     * field passes; callers can treat an empty result as valid.
     */
    public static String validateFormData(Hashtable<MenuObject, n> formData)
    {
      Logger.info("UIWorker -> validateFormData");
      StringBuilder errorMessage = new StringBuilder();
      String newPin = null, confirmNewPin = null;
      for (MenuObject mo : formData.keySet())
        {
          n widget = formData.get(mo);
          String classification = null;
          if (widget instanceof w0)
            {
              v0 currentInput = (w0) formData.get(mo);
              String nullAllowed = null;
              // A field without an "allowzero" attribute is treated as "false", which makes zero
              // values an error.
              if (mo.getAttribute("allowzero") == null)
                {
                  nullAllowed = "false";
                }
              else
                {
                  nullAllowed = mo.getAttribute("allowzero");
                }
              classification = FormWorker.classifyValue(currentInput.s6(), nullAllowed);
              // The message is the field's display text followed by the classification key when
              // zero is not allowed. When zero is allowed, it is followed by the generic "isEmpty"
              // text.
              if (currentInput.s6().equals("") || !"notZero".equals(classification))
                {
                  if (errorMessage.length() > 0)
                    {
                      errorMessage.append("\n");
                    }
                  errorMessage.append(MessageUtil.getMessage(mo.getAttribute("display")));
                  // zero not allowed: report the classification
                  if ("false".equals(nullAllowed))
                    {
                      errorMessage.append(MessageUtil.getMessage(classification));
                    }
                  else
                    {
                      errorMessage.append(MessageUtil.getMessage("isEmpty"));
                    }
                }
              // newPin and confirmNewPin are gathered across loop iterations, because they are
              // separate fields. The comparison runs once both have been seen, in whatever order
              // the Hashtable yields them.
              if (mo.getParent() != null && mo.getParent().getId().equals("ChangePinAction"))
                {
                  if (mo.getAttribute("id").equals("newPin"))
                    {
                      newPin = ((w0) formData.get(mo)).s6();
                    }
                  if (mo.getAttribute("id").equals("confirmNewPin"))
                    {
                      confirmNewPin = ((w0) formData.get(mo)).s6();
                    }
                  if (newPin != null && confirmNewPin != null)
                    {
                      if (!newPin.equals(confirmNewPin))
                        {
                          errorMessage.append(MessageUtil.getMessage("UnmatchedPasswords"));
                          // Both are cleared after a mismatch so the same pair cannot add the
                          // message again.
                          newPin = null;
                          confirmNewPin = null;
                        }
                    }
                }
            }
          else if (widget instanceof DateSelector)
            {
              DateSelector ds = (DateSelector) widget;
              String serverFormat = (String) PropertyStore.INSTANCE.get("dateFormat");
              // The book-year bounds are parsed with the date format stored under "dateFormat".
              c.a.j.f serverDF = new c.a.j.f(serverFormat);
              Calendar minDate = Calendar.getInstance();
              Calendar maxDate = Calendar.getInstance();
              try
                {
                  minDate.setTime(serverDF.e((String) PropertyStore.INSTANCE.get("minBookYearDate")));
                  // The time fields are set to 0 on the minimum and to 23, 59 and 59 on the
                  // maximum before comparing, so a date on a boundary day is meant to count as
                  // inside the range.
                  minDate.set(Calendar.HOUR, 0);
                  minDate.set(Calendar.MINUTE, 0);
                  minDate.set(Calendar.SECOND, 0);
                  maxDate.setTime(serverDF.e((String) PropertyStore.INSTANCE.get("maxBookYearDate")));
                  maxDate.set(Calendar.HOUR, 23);
                  maxDate.set(Calendar.MINUTE, 59);
                  maxDate.set(Calendar.SECOND, 59);
                }
              catch (final c.a.j.e e)
                {
                  Logger.warn(DateSelector.class.getName(), e);
                  // When a bound cannot be parsed, the warning is logged and this field is
                  // skipped, so it adds no date error.
                  continue;
                }
              if (ds.getTimeMillis() < minDate.getTime().getTime() || ds.getTimeMillis() > maxDate.getTime().getTime())
                {
                  if (errorMessage.length() > 0)
                    {
                      errorMessage.append("\n");
                    }
                  errorMessage.append(MessageUtil.getMessage("transactionOutsideOfBookYear"));
                }
            }
          else if (widget instanceof l)
            {
              l dropDown = (l) formData.get(mo);
              // A drop-down with nothing selected (i6() returns null) is reported.
              if (dropDown.i6() == null)
                {
                  if (errorMessage.length() > 0)
                    {
                      errorMessage.append("\n");
                    }
                  String code = MessageUtil.getMessage(mo.getAttribute("display"));
                  // When the localized display text contains '^', the raw display attribute is
                  // used as the label instead.
                  if (code.contains("^"))
                    {
                      code = mo.getAttribute("display");
                    }
                  errorMessage.append(code.concat(MessageUtil.getMessage("selectionInvalid")));
                }
            }
        }
      return errorMessage.toString();
    }
  }
