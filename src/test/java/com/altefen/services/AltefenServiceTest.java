/*
 * AltefenService against stubs/: login and the session the other calls carry, balances moved by
 * debits and credits, generic transactions read back, account lookups and creation, password
 * change, beneficiaries, NIP settings and BVN check.
 */
package com.altefen.services;

import static com.altefen.services.LocalBackEnds.errorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.BvnValidationResponse;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.TransactionBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestException;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * setUp builds a fresh pref, which resets the stub backend, and a new service on it, so balances
 * and saved records from one test never reach another.
 */
@RunWith(RobolectricTestRunner.class)
public class AltefenServiceTest {
    private AltefenPref pref;
    private AltefenService service;

    @Before
    public void setUp() throws Exception {
        pref = LocalBackEnds.pref();
        service = new AltefenService(pref, LocalBackEnds.client());
    }

    /**
     * Login stores the session in pref, as the first test checks; every later call in a test
     * relies on it having run first.
     */
    private void login() throws Exception {
        service.Login("jdoe", "Passw0rd!", 1, 2, true);
    }

    /**
     * Lists all accounts again on each call, so it sees the server's current balance; a number not
     * listed fails the test.
     */
    private double balance(String accountNumber) throws Exception {
        for (MyAccountBean account : service.GetMyAccounts(true))
            if (account.getAccountNumber().equals(accountNumber))
                return account.getAccountBalance();
        throw new AssertionError(accountNumber + " is not listed");
    }

    @Test
    public void loginStoresTheSessionThatListsTheCustomersAccounts() throws Exception {
        login();
        assertEquals(1001, pref.getCustomerID());
        assertEquals("John D.", pref.getLoginName());
        List<MyAccountBean> accounts = service.GetMyAccounts(true);
        assertEquals("1000000012", accounts.get(0).getAccountNumber());
        assertEquals("Regular Savings", accounts.get(0).getAccountType());
        // The basic info of the logged-in customer (null account number) must hold as many
        // accounts as GetMyAccounts lists.
        assertEquals(accounts.size(), service.GetCustomerBasicInfo(null).getAccounts().length);
    }

    @Test
    public void wrongPasswordAndUnknownSessionBringBackTheServersErrors() {
        // Only the case of the first letter differs, so the password check must be case-sensitive.
        assertEquals("The username or password is not correct.", errorOf(() -> service.Login("jdoe", "passw0rd!", 1, 2, true)));
        // Replacing the stored session ID makes the next calls carry an unknown session, which
        // both must report as an exception.
        pref.setSessionID("expired");
        assertTrue(errorOf(() -> service.GetMyAccounts(true)).contains("The Login session for user"));
        assertTrue(errorOf(() -> service.GetCustomerBasicInfo(null)).contains("The Login session for user"));
    }

    @Test
    public void debitsAndCreditsAreSeenInTheNextBalances() throws Exception {
        login();
        // The three balances are read first so the asserts compare changes, not seed values.
        double savings = balance("1000000012"), current = balance("1000000029");
        double gl = service.ValidateAccount("9000000011").getAccountBalance();
        assertTrue(service.DebitCustomer("1000000012", 1500, 0, "own transfer").isStatus());
        assertTrue(service.CreditCustomer("1000000029", 1500, 0, "own transfer").isStatus());
        // The test reads the credit's effect from 9000000011, the GL account number that
        // LocalBackEnds puts in the client settings.
        assertTrue(service.Credit3Line(1010.75, "transfer").isStatus());
        assertEquals(savings - 1500, balance("1000000012"), 0.001);
        assertEquals(current + 1500, balance("1000000029"), 0.001);
        assertEquals(gl + 1010.75, service.ValidateAccount("9000000011").getAccountBalance(), 0.001);

        // An amount far above the balance is refused with status false and a message, not with an
        // exception.
        AltefenApiResponse refused = service.DebitCustomer("1000000012", 1e9, 0, "too much");
        assertFalse(refused.isStatus());
        assertEquals("Insufficient funds in account 1000000012.", refused.getErrorDetails());
    }

    @Test
    public void aDebitsReferenceIsItsDateAndHourOnTheTwentyFourHourClock() throws Exception {
        // A one-element array lets the anonymous subclass store the posted body where the test can
        // read it.
        String[] posted = new String[1];
        // The override records the JSON body of each postBinaryToken call and still sends it to
        // the stub.
        service = new AltefenService(pref, new RestServiceClient("Android App 1.0") {
            @Override
            public InputStream postBinaryToken(String url, String body, String authorization) throws RestException {
                posted[0] = body;
                return super.postBinaryToken(url, body, authorization);
            }
        });
        login();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now six in the evening
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (42 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24));
        // The finally restores the JVM's default zone, so later tests do not run in the shifted
        // one.
        try {
            assertTrue(service.DebitCustomer("1000000012", 100, 0, "own transfer").isStatus());
            String reference = new JSONObject(posted[0]).getString("ReferenceNumber");
            // The reference must be today's date in the shifted zone, then "18" for the hour (it
            // would be "06" on a twelve-hour clock), then four digits and the debited account
            // number.
            assertTrue(reference, reference.matches(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "18\\d{4}1000000012"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aGenericTransactionIsReadBackWithItsAccountAndUser() throws Exception {
        // Logs in as a second user; the transaction read back must carry this user, whose first
        // name is Ada.
        service.Login("agent1", "Agent#123", 1, 6, true);
        // The target account comes from the customer looked up by account number, not from the
        // logged-in user.
        int accountId = service.GetCustomerBasicInfo("1000000036").getAccounts()[0].getAccountId();
        AltefenApiResponse posted = service.PostGenericTransaction("{\"Transaction\":{\"amount\":2000,\"PaymentType\":1,"
                + "\"TransactionType\":2,\"GlEntryType\":2,\"comments\":\"Mobile:withdrawal\",\"TargetAccount\":{\"AccountId\":" + accountId + "}}}");
        assertTrue(posted.isStatus());

        // The payload of a successful post is the new transaction's ID as text.
        TransactionBean transaction = service.GetTransaction(Integer.parseInt(posted.getPayload()));
        assertEquals(2000, transaction.getAmount(), 0.001);
        assertEquals(2, transaction.getGlEntryType(), 0);
        assertEquals("1000000036", transaction.getTargetAccount().getAccountNumber());
        assertEquals(118000, transaction.getTargetAccount().getAccountBalance(), 0.001);
        assertEquals("Ada", transaction.getUser().getFirstName());
    }

    @Test
    public void accountsAreFoundByNumberAndOpenedForTheCustomer() throws Exception {
        login();
        assertEquals("Mary Okon", service.ValidateAccount("1000000036").getCustomerName());
        assertEquals("1000000036", service.SearchAccount("1000000036").get(0).getAccountNumber());
        assertEquals("Account 1234567890 was not found.", errorOf(() -> service.ValidateAccount("1234567890")));

        LightWeightAccountInfo info = new LightWeightAccountInfo();
        info.setCustomerId(1001);
        info.setOfferingId(7);
        NameValuePair opened = service.CreateAccount(info);
        boolean held = false;
        // The loop ORs over every account, so the list order does not matter; the new account must
        // match the returned ID, the number given as the pair's name, and offering 7.
        for (CustomerAccountInfo account : service.GetCustomerBasicInfo(null).getAccounts())
            held |= account.getAccountId() == opened.getId() && account.getAccountNumber().equals(opened.getName()) && account.getOfferingId() == 7;
        assertTrue(held);

        info.setOfferingId(3);
        // Reusing info with offering 3 and no loan amount makes the server refuse the request with
        // that message.
        assertEquals("LoanAppliedAmount must be greater than zero for a loan.", errorOf(() -> service.CreateAccount(info)));
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        login();
        assertEquals("The current password is not correct.", errorOf(() -> {
            // ChangePasswrod returns nothing, so the Callable returns null itself.
            service.ChangePasswrod("N3w#Passw0rd", "wrong");
            return null;
        }));
        service.ChangePasswrod("N3w#Passw0rd", "Passw0rd!");
        // Note the new password comes first and the current one second; a fresh login with the new
        // password must reach the same customer.
        assertEquals(1001, service.Login("jdoe", "N3w#Passw0rd", 1, 2, false).getCustomerId());
    }

    @Test
    public void beneficiariesAreSavedUpdatedAndListedByCustomer() throws Exception {
        login();
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setAccountName("Amina Yusuf");
        beneficiary.setAccountNumber("0123456789");
        beneficiary.setActive(true);
        beneficiary.setInstitutionCode("000013");
        beneficiary.setInstitutionName("GUARANTY TRUST BANK");
        beneficiary.setCustomerId(1001);
        beneficiary.setKYCLevel(2);
        // Saving the same beneficiary twice is refused with response code 409 and a message in its
        // error details, not with an exception.
        assertEquals("200", service.CreateBeneficiary(beneficiary).getResponseCode());
        AltefenApiResponse again = service.CreateBeneficiary(beneficiary);
        assertEquals("409", again.getResponseCode());
        assertEquals("This beneficiary is already saved.", again.getErrorDetails());

        // The payload is a JSON array of the customer's beneficiaries; its first entry is the one
        // just saved.
        Beneficiary saved = new Gson().fromJson(service.GetBeneficiaryById(1001, Common.urlGetBeneficiaryByCustomerId).getPayload(), Beneficiary[].class)[0];
        saved.setAccountName("Amina B. Yusuf");
        assertEquals("200", service.UpdateBeneficiary(saved).getResponseCode());
        Beneficiary[] listed = new Gson().fromJson(service.GetBeneficiaryById(1001, Common.urlGetBeneficiaryByCustomerId).getPayload(), Beneficiary[].class);
        // The update must change the saved record in place, not add a second one.
        assertEquals(1, listed.length);
        assertEquals("Amina B. Yusuf", listed[0].getAccountName());
    }

    @Test
    public void nipSettingsBeforeLoginAndBvnCheckAfter() throws Exception {
        // GetSettings is called before any login, so it must work without a session.
        assertEquals("Use_PIN_On_Mobile_Transfer", service.GetSettings().get(0).getSettingsKey());
        login();
        assertTrue(service.ValidateBvn("22212345678").isStatus());
        // An unknown BVN comes back with status false and a message rather than an exception.
        BvnValidationResponse unknown = service.ValidateBvn("123");
        assertFalse(unknown.isStatus());
        assertEquals("BVN 123 was not found.", unknown.getValidationMessage());
    }
}
