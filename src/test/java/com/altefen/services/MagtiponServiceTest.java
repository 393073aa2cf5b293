/*
 * MagtiponService against stubs/: the fee, name enquiry, transfer and payments it signs, and the
 * status queries that find them by the reference the app sent.
 */
package com.altefen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altefen.bean.ClientSetting;
import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.fragment.AltefenPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * setUp logs in, stores the customer's basic info in pref, and only then builds MagtiponService on
 * that same pref.
 */
@RunWith(RobolectricTestRunner.class)
public class MagtiponServiceTest {
    private AltefenPref pref;
    private AltefenService altefen;
    private MagtiponService magtipon;

    @Before
    public void setUp() throws Exception {
        pref = LocalBackEnds.pref();
        altefen = new AltefenService(pref, LocalBackEnds.client());
        altefen.Login("jdoe", "Passw0rd!", 1, 2, true);
        pref.setBasicCustomerInfo(altefen.GetCustomerBasicInfo(null));
        magtipon = new MagtiponService(pref, LocalBackEnds.client());
    }

    @Test
    public void aTransferIsQuotedNamedPaidAndFoundByItsReference() {
        // The fee and income quoted here set the debit below: 5000 + 10.75 - 5 = 5005.75, with the
        // income of 5 passed separately.
        MagtiponFeeResponse fee = magtipon.GetFee(5000, "-1");
        assertTrue(fee.isStatus());
        assertEquals(10.75, fee.getFee(), 0);
        assertEquals(5, fee.getIncome(), 0);
        assertEquals("Amina Yusuf", magtipon.validateAccount("058", "0123456789").getAccountName());

        // The debit's payload is its reference; the transfer is sent under it, so the status query
        // with the same reference finds the transfer.
        String ref = altefen.DebitCustomer("1000000012", 5005.75, 5, "transfer").getPayload();
        assertTrue(magtipon.transferFund(ref, 5000, "058", "0123456789").isStatus());
        assertEquals(MagtiponTSQStatus.SUCCESS, magtipon.checkTransactionStatus(ref, 2));
    }

    @Test
    public void airtimeIsPaidAndARefusedBillIsReportedFailed() {
        assertTrue(magtipon.airtimeRecharge("9001", 500, "10901", "08031234567").isStatus());
        // A bill paid below the product's price is refused with the price in its description, and
        // a status query on its reference then reports FAILED.
        MagtiponFTResponse bill = magtipon.payBills("9002", 100, "20101", "7023456789");
        assertFalse(bill.isStatus());
        assertEquals("DStv Compact costs N10,500.00.", bill.getResponseDescription());
        assertEquals(MagtiponTSQStatus.FAILED, magtipon.checkTransactionStatus("9002", 2));
        // An unknown account number in name enquiry comes back with status false, not an
        // exception.
        assertFalse(magtipon.validateAccount("058", "0000000000").isStatus());
    }

    @Test
    public void aWrongKeyIsRefused() {
        // The changed setting is stored back in pref; the service built in setUp must pick up the
        // wrong key on its next call.
        ClientSetting setting = pref.getClientSetting();
        setting.setMagtiponPrimaryKey("not-the-key");
        pref.setClientSetting(setting);
        MagtiponFeeResponse fee = magtipon.GetFee(5000, "-1");
        assertFalse(fee.isStatus());
        assertEquals("The authorization is not valid.", fee.getResponseDescription());
    }
}
