/*
 * Checks the plain-text receipt PrintingService builds from a transaction and its customer: the
 * bank name upper-cased and indented in the header, and a CRLF-separated body with a twelve-hour
 * date, the entry type, masked account numbers, naira amounts and the processing user's initial
 * and surname.
 */
package com.altefen.services;

import static org.junit.Assert.assertEquals;

import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.PrintBean;
import com.altefen.bean.TransactionBean;
import com.altefen.tools.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PrintingServiceTest {

    @Test
    public void receiptFromAPostedTransaction() {
        // The transaction is parsed from API-style JSON; GlEntryType 1 is expected to print as
        // "Credit", and the account number shows as xxxxxxx012 wherever it appears, the narration
        // included.
        TransactionBean transaction = Utils.getApiJsonObject("{\"transactionID\":42,\"amount\":1500.5,"
                + "\"comments\":\"Cash deposit #1000000012 at branch\",\"transactionDate\":\"2024-03-05T14:07:00\","
                + "\"GlEntryType\":1,\"TargetAccountObject\":{\"accountNumber\":\"1000000012\",\"accountBalance\":25000,"
                + "\"AvaiableBallance\":24000},\"UserObject\":{\"FirstName\":\"ada\",\"LastName\":\"Obi\"}}", TransactionBean.class);
        // Only the ID and name are set; the receipt takes its account holder name from here, not
        // from the transaction.
        BasicCustomerInfo customer = Utils.getApiJsonObject("{\"CustomerId\":1001,\"Name\":\"John Doe\"}", BasicCustomerInfo.class);

        PrintBean receipt = new PrintingService("Altefen Bank").buildPrintDocument(transaction, customer);

        // The header is the bank name given to the constructor, upper-cased after five spaces.
        assertEquals("     ALTEFEN BANK", receipt.getHeader());
        // 14:07 prints as 02:07 PM, and the lower-case first name "ada" still prints as the
        // capital initial "A.".
        assertEquals("Date: 2024-03-05 02:07 PM\r\n"
                + "Trans. No.: 42\r\n"
                + "Trans. Type: Credit\r\n"
                + "Acct. Name: John Doe\r\n"
                + "Acct. No.: xxxxxxx012\r\n"
                + "Amount: N1,500.50\r\n"
                + "Total Bal.: N25,000.00\r\n"
                + "Available Bal.: N24,000.00\r\n"
                + "Narration: Cash deposit #xxxxxxx012 at branch\r\n\r\n"
                + "Processed By: A. Obi\r\n", receipt.getBody());
    }
}
