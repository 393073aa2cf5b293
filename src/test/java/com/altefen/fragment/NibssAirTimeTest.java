/*
 * Airtime from the internet-banking drawer, against stubs/: the NIBSS airtime billers, the mobile
 * number and amount, the paying account, then the summary, where only the customer's SMS token
 * pays: the account is debited and the result shown. Each option of a biller is a row.
 */
package com.altefen.fragment;

import android.content.DialogInterface;

import com.altefen.IbankSession;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.bean.ServicesBean;
import com.altefen.fragment.Nibss.NibssAirTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.altefen.AgentSession.answer;
import static com.altefen.AgentSession.balance;
import static com.altefen.AgentSession.click;
import static com.altefen.AgentSession.dialogText;
import static com.altefen.AgentSession.tapRow;
import static com.altefen.AgentSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The class runs under Robolectric, so the NIBSS fragments run in the JVM against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class NibssAirTimeTest {
    private static final String ACCOUNT = "1000000012";

    @Test
    public void airtimeIsPaidFromTheChosenAccountWithTheSmsToken() throws Exception {
        IbankDashboardActivity dashboard = IbankSession.dashboard("jdoe", "Passw0rd!");
        // The balance is read before paying, so a refused token can be checked as leaving it
        // unchanged.
        double before = balance(dashboard, ACCOUNT);
        IbankSession.open(dashboard, R.id.airtime);
        tapRow(dashboard, R.id.list, 0); // MTN
        type(dashboard, R.id.et_mobile_nro, "08030000001");
        type(dashboard, R.id.et_amount, "500");
        click(dashboard, R.id.bt_continue);
        tapRow(dashboard, R.id.listAccount, 0);
        String token = IbankSession.smsToken("08031234567");

        // A wrong token is chosen so it always differs from the real one: 1001 if the SMS token is
        // 1000, otherwise 1000.
        type(dashboard, R.id.et_token, token.equals("1000") ? "1001" : "1000");
        click(dashboard, R.id.bt_pay);
        assertTrue(dialogText().startsWith("The token you entered is invalid"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The refused token leaves the balance exactly as it was.
        assertEquals(before, balance(dashboard, ACCOUNT), 0.001);

        type(dashboard, R.id.et_token, token);
        click(dashboard, R.id.bt_pay);
        assertEquals(dashboard.getString(R.string.label_bill_airtime_ok), dialogText());
        // The check only requires a debit of at least 500, so a charge on top of the airtime
        // amount is allowed.
        assertTrue(balance(dashboard, ACCOUNT) <= before - 500);
    }

    @Test
    public void eachOptionOfABillerIsARow() throws Exception {
        // One biller, Glo, with two options, each with its own code.
        String body = "{\"Payload\":[{\"BillerId\":103,\"Name\":\"Glo\",\"IsRecharge\":true,\"Options\":["
                + "{\"Name\":\"Glo VTU\",\"Code\":\"1\"},{\"Name\":\"Glo Data\",\"Code\":\"2\"}]}]}";
        // handleServices parses the stream directly, so the row building is tested without the
        // network or the screen.
        List<ServicesBean> rows = NibssAirTimeFragment.newInstance().handleServices(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));

        // One biller with two options gives two rows; each row carries the biller's name and its
        // own option code.
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).getOptionCode());
        assertEquals("Glo", rows.get(0).getName());
        assertEquals("2", rows.get(1).getOptionCode());
    }
}
