/*
 * Builds a plain-text transaction receipt as a PrintBean. It holds an upper-cased bank name
 * header, a fixed title, and a CRLF-separated body of date, IDs, masked account number, amounts,
 * narration and operator.
 */
package com.altefen.services;

import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.PrintBean;
import com.altefen.bean.TransactionBean;
import com.altefen.tools.Utils;

public class PrintingService {
    String bankName;
    public PrintingService(String bankName) {
        this.bankName = bankName;
    }

    private String getPrintHeader(){
        return bankName.toUpperCase();
    }

    public PrintBean buildPrintDocument(TransactionBean transBean, BasicCustomerInfo customerInfo) {
        PrintBean printBean = new PrintBean();
        printBean.setHeader("     "+ getPrintHeader());
        printBean.setTitle("       Transaction Receipt");
        String body= "";
        body+="Date: " + Utils.FormatDateTime(transBean.getTransactionDate(), "yyyy-MM-dd hh:mm a") + "\r\n";
        body+="Trans. No.: " + (int)transBean.getTransactionID() + "\r\n";
        // Entry type 1 prints Credit; every other value, such as 0 or 2, prints Debit.
        body+="Trans. Type: " + ((int)transBean.getGlEntryType() == 1 ? "Credit" : "Debit") + "\r\n";
        body+="Acct. Name: " + customerInfo.getName() + "\r\n";
        body+="Acct. No.: " + Utils.maskStartString(transBean.getTargetAccount().getAccountNumber(), 3) + "\r\n";
        // %,.2f groups thousands and keeps two decimals using the default locale, e.g. 1234567.5
        // prints as N1,234,567.50.
        body+="Amount: N" + String.format("%,.2f", transBean.getAmount()) + "\r\n";
        body+="Total Bal.: N" + String.format("%,.2f", transBean.getTargetAccount().getAccountBalance()) + "\r\n";
        body+="Available Bal.: N" + String.format("%,.2f", transBean.getTargetAccount().getAvaiableBallance()) + "\r\n";
        String comments = Utils.maskAccountNoInTransComment(transBean.getComments());

        body+="Narration: " + comments + "\r\n" + "\r\n";
        // The operator is shown as an upper-cased first initial plus the last name, e.g. john and
        // Doe give J. Doe. An empty first name makes charAt(0) throw.
        body+="Processed By: " + transBean.getUser().getFirstName().toUpperCase().charAt(0) + ". " + transBean.getUser().getLastName() + "\r\n";
        printBean.setBody(body);
        return printBean;
    }
}
