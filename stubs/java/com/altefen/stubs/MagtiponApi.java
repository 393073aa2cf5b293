/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * Magtipon payment collector (the app's Common.urlMagtipon): services, fee quotes, name enquiry,
 * fund transfer, airtime and bill payment, and status queries by the client's RequestRef. Every
 * call must carry "magtipon <user>:<base64 sha512(timestamp + key)>" with the timestamp in the
 * Timestamp header; payments also sign their RequestRef. Answers are flat objects with a
 * ResponseCode, 90000 meaning success.
 */
package com.altefen.stubs;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class MagtiponApi extends Api {
    private static final String SUCCESS = "90000";

    MagtiponApi(Bank bank) {
        super(bank);
        on("GET", "/api/v1/services", c -> {
            authorize(bank, c);
            List<Object> services = new ArrayList<>(NibssApi.billers(bank, true));
            services.addAll(NibssApi.billers(bank, false));
            return obj("ResponseCode", SUCCESS, "ResponseDescription", "Successful", "Services", services);
        });
        on("GET", "/api/v1/services/fee", c -> {
            authorize(bank, c);
            double amount;
            try {
                amount = Double.parseDouble(c.query("amount"));
            } catch (NumberFormatException e) {
                throw fail(400, "amount must be a number.");
            }
            Bank.Fee fee = bank.Magtipon.ServiceFee;
            if (c.query("serviceCode").equals("-1")) {
                for (Bank.Fee tier : bank.Magtipon.TransferFees)
                    if (tier.UpTo == 0 || amount <= tier.UpTo) {
                        fee = tier;
                        break;
                    }
            } else {
                bank.billOption(c.query("serviceCode"));
            }
            return obj("ResponseCode", SUCCESS, "ResponseDescription", "Successful", "Fee", fee.Fee, "Income", fee.Income);
        });
        on("GET", "/api/v1/bank/([^/]+)/account/([^/]+)", c -> {
            authorize(bank, c);
            Bank.ExternalAccount a = bank.externalAccount(bank.otherBank(c.arg(1)), c.arg(2));
            return obj("AccountName", a.Name, "ResponseCode", SUCCESS, "ResponseDescription", "Successful");
        });
        on("POST", "/api/v1/transaction/fundstransfer", c -> request(c, true));
        on("POST", "/api/v1/transaction/payment", c -> request(c, false));
        on("GET", "/api/v1/transaction/([^/]+)", c -> {
            authorize(bank, c);
            Map<String, Object> done = bank.magtiponRequests.get(c.arg(1));
            if (done == null)
                throw fail(404, "No transaction has the reference " + c.arg(1) + ".");
            return done;
        });
    }

    @Override
    protected Object success(Object payload) {
        return payload;
    }

    @Override
    protected Object failure(Failure failure) {
        return obj("ResponseCode", failure.code, "ResponseDescription", failure.getMessage());
    }

    static String sign(String data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Checks the authorization and timestamp headers; returns the caller's primary key. */
    static String authorize(Bank bank, Call c) throws Exception {
        String auth = c.header("Authorization"), timestamp = c.header("Timestamp"), prefix = "magtipon ";
        int colon = auth == null ? -1 : auth.indexOf(':');
        if (timestamp != null && colon > 0 && auth.startsWith(prefix))
            for (Bank.MagtiponUser user : bank.Magtipon.Users)
                if (user.Username.equals(auth.substring(prefix.length(), colon)) && sign(timestamp + user.PrimaryKey).equals(auth.substring(colon + 1)))
                    return user.PrimaryKey;
        throw fail(403, "The authorization is not valid.");
    }

    /**
     * A transfer or payment, done once per RequestRef: a repeated reference gets the first answer.
     * A refused one is kept too, so that its status query reports it.
     */
    private Object request(Call c, boolean transfer) throws Exception {
        String key = authorize(bank, c);
        JsonObject b = c.json();
        String ref = required(b, "RequestRef");
        if (!sign(ref + key).equals(text(b, "Signature")))
            throw fail(403, "The request signature is not valid.");
        Map<String, Object> result = bank.magtiponRequests.get(ref);
        if (result != null)
            return result;
        try {
            double amount = amount(b, "Amount");
            String description;
            if (transfer) {
                JsonObject details = b.getAsJsonObject("BankDetails");
                if (details == null)
                    throw fail(400, "BankDetails is required.");
                Bank.OtherBank other = bank.otherBank(required(details, "BankCode"));
                Bank.ExternalAccount a = bank.externalAccount(other, required(details, "AccountNumber"));
                description = "Transfer of " + money(amount) + " to " + a.Name + " at " + other.Name + " was successful.";
            } else {
                Object[] found = bank.billOption(required(b, "PaymentCode"));
                Bank.Biller biller = (Bank.Biller) found[0];
                Bank.Option option = (Bank.Option) found[1];
                if (option.IsFixedAmount && amount != option.Amount)
                    throw fail(400, option.Name + " costs " + money(option.Amount) + ".");
                String customerId = required(b, "CustomerId");
                if (biller.PerformInquiry)
                    NibssApi.billCustomer(biller, customerId);
                description = "Paid " + money(amount) + " to " + biller.Name + " (" + option.Name + ") for " + customerId + ".";
            }
            result = obj("RequestRef", ref, "TransactionRef", bank.reference("MTP"), "ResponseCode", SUCCESS, "ResponseDescription", description);
        } catch (Failure f) {
            result = obj("RequestRef", ref, "TransactionRef", null, "ResponseCode", f.code, "ResponseDescription", f.getMessage());
        }
        bank.magtiponRequests.put(ref, result);
        return result;
    }
}
