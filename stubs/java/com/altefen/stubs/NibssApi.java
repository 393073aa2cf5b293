/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * bank's NIBSS client API (the app's nibssClientApiURL): NIP settings, BVN check, bank list, name
 * enquiry and fund transfer (also under /api/stanbic), the customers' transaction PINs and
 * security questions, password reset, beneficiaries, and InterSwitch billers, customer
 * validation and payment. Answers use the envelope {Status, Message, Payload}.
 */
package com.altefen.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NibssApi extends Api {

    NibssApi(Bank bank) {
        super(bank);
        on("GET", "/api/settings", c -> bank.NipSettings);
        on("GET", "/api/bvn/validate/single", c -> {
            bank.session(c.header("Authorization"));
            Bank.Bvn b = bank.bvn(c.query("bvn"));
            return obj("Status", true, "ValidationMessage", "The BVN is valid.", "Bvn", b.Bvn, "FirstName", b.FirstName,
                    "LastName", b.LastName, "DateOfBirth", b.DateOfBirth, "PhoneNumber", b.Phone);
        });
        on("GET", "/api/(nip|stanbic)/bankList", c -> {
            bank.session(c.header("Authorization"));
            List<Object> list = new ArrayList<>();
            for (Bank.OtherBank b : bank.Banks)
                list.add(obj("Name", b.Name, "SortCode", b.SortCode));
            return list;
        });
        on("GET", "/api/(nip|stanbic)/validate", c -> {
            bank.session(c.header("Authorization"));
            Bank.OtherBank other = bank.otherBank(c.query("bankCode"));
            Bank.ExternalAccount a = bank.externalAccount(other, c.query("accountNumber"));
            String ref = bank.reference("NE");
            bank.nameEnquiries.put(ref, new String[]{other.SortCode, a.AccountNumber});
            return obj("Name", a.Name, "KYCLevel", a.KYCLevel, "BVN", a.BVN, "NameEnquiryRef", ref);
        });
        on("POST", "/api/(nip|stanbic)/FundTransfer", this::fundTransfer);
        on("GET", "/api/customers/(\\d+)", c -> {
            bank.session(c.header("Authorization"));
            Bank.Customer customer = bank.customer(c.intArg(1));
            return obj("CustomerId", customer.CustomerId, "TemporaryPin", customer.TemporaryPin);
        });
        on("GET", "/api/customers/(\\d+)/validatePin", c -> {
            bank.session(c.header("Authorization"));
            return obj("Valid", bank.customer(c.intArg(1)).TransactionPin.equals(c.query("pin")));
        });
        on("PUT|POST", "/api/customers/(\\d+)/changeTransactionPin", c -> {
            Bank.Customer customer = customerWithPin(c, "oldPin");
            String pin = c.query("newPin");
            if (!pin.matches("\\d{4}"))
                throw fail(400, "The new PIN must be four digits.");
            customer.TransactionPin = pin;
            customer.TemporaryPin = false;
            return obj("CustomerId", customer.CustomerId, "TemporaryPin", false);
        });
        on("PUT", "/api/customers/(\\d+)/updatesecret", c -> {
            Bank.Customer customer = customerWithPin(c, "pin");
            customer.SecretQuestion = c.query("secret");
            customer.SecretAnswer = c.query("answer");
            return obj("CustomerId", customer.CustomerId, "SecretQuestion", customer.SecretQuestion);
        });
        on("POST", "/api/resetpassword", c -> {
            bank.session(c.header("Authorization"));
            Bank.Account a = bank.account(required(c.json(), "AccountNumber"));
            if (a.CustomerId == 0)
                throw fail(404, "No customer owns account " + a.AccountNumber + ".");
            Bank.Customer customer = bank.customer(a.CustomerId);
            if (customer.SecretQuestion == null)
                throw fail(400, "No security question is set for this account. Please contact the bank.");
            return obj("CustomerId", customer.CustomerId, "SecretQuestion", customer.SecretQuestion);
        });
        on("POST", "/api/resetpassword/generatenewpassword", this::generatePassword);
        on("GET", "/api/beneficiary/(\\d+)/bycustomer", c -> {
            bank.session(c.header("Authorization"));
            List<Object> list = new ArrayList<>();
            for (JsonObject b : bank.beneficiaries)
                if (b.get("CustomerId").getAsInt() == c.intArg(1) && (!b.has("Active") || b.get("Active").getAsBoolean()))
                    list.add(b);
            return list;
        });
        on("POST|PUT", "/api/beneficiary", this::saveBeneficiary);
        on("GET", "/api/interswitch/billers", c -> {
            String auth = c.header("Authorization");
            if (auth != null && auth.startsWith("magtipon "))
                MagtiponApi.authorize(bank, c);
            else
                bank.session(auth);
            return billers(bank, Boolean.parseBoolean(c.query("IsAirTime")));
        });
        on("GET", "/api/interswitch/ValidateCustomerId", c -> {
            bank.session(c.header("Authorization"));
            Object[] found = bank.billOption(c.query("paymentCode"));
            Bank.BillCustomer customer = billCustomer((Bank.Biller) found[0], c.query("customerId"));
            return obj("responseCode", "90000", "fullName", customer.FullName, "customerId", customer.CustomerId,
                    "paymentCode", ((Bank.Option) found[1]).Code);
        });
        on("POST", "/api/interswitch/Biller", this::payBill);
    }

    /** The billers that are airtime networks, or those that are not, as both lists of billers show them. */
    static List<Object> billers(Bank bank, boolean recharge) {
        List<Object> list = new ArrayList<>();
        for (Bank.Biller b : bank.Billers)
            if (b.IsRecharge == recharge)
                list.add(obj("BillerId", b.BillerId, "Name", b.Name, "IsRecharge", b.IsRecharge, "OptionName", b.OptionName,
                        "CustomerField1", b.CustomerField1, "PerformInquiry", b.PerformInquiry, "Options", b.Options));
        return list;
    }

    static Bank.BillCustomer billCustomer(Bank.Biller biller, String customerId) {
        for (Bank.BillCustomer customer : biller.Customers)
            if (customer.CustomerId.equals(customerId))
                return customer;
        throw fail(404, "Customer " + customerId + " was not found at " + biller.Name + ".");
    }

    /** The customer of the path, once the PIN in the named query parameter is the customer's. */
    private Bank.Customer customerWithPin(Call c, String pinParameter) {
        bank.session(c.header("Authorization"));
        Bank.Customer customer = bank.customer(c.intArg(1));
        if (!customer.TransactionPin.equals(c.query(pinParameter)))
            throw fail(400, "The transaction PIN is not correct.");
        return customer;
    }

    private Object fundTransfer(Call c) {
        Bank.User user = bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        String ref = required(b, "NameEnquiryRef");
        String code = required(b, "DestinationInstitutionCode");
        String number = required(b, "BeneficiaryAccountNumber");
        String[] enquiry = bank.nameEnquiries.get(ref);
        if (enquiry == null || !enquiry[0].equals(code) || !enquiry[1].equals(number))
            throw fail(400, "The name enquiry reference " + ref + " does not match the beneficiary.");
        double amount = amount(b, "Amount");
        Bank.Posting p = bank.post(bank.account(required(b, "OriginatorAccountNumber")), -amount, text(b, "Narration"),
                bank.reference("NIP"), user.PersonId, 2, 1);
        bank.nameEnquiries.remove(ref);
        return obj("StatusMessage", "Transfer of " + money(amount) + " to " + bank.externalAccount(bank.otherBank(code), number).Name
                + " at " + bank.otherBank(code).Name + " was successful.", "TransactionId", p.Id);
    }

    private Object generatePassword(Call c) {
        bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        Bank.Customer customer = bank.customer((int) number(b, "CustomerId"));
        if (customer.SecretAnswer == null || !customer.SecretAnswer.equalsIgnoreCase(required(b, "SecretAnswer")))
            throw fail(400, "The answer to the security question is not correct.");
        for (Bank.User u : bank.Users) {
            if (u.CustomerId == customer.CustomerId) {
                u.Password = "Tp" + bank.digits(6) + "#";
                u.IsTemporaryPassword = true;
                bank.send(customer.Phone, "Your temporary password for " + u.Username + " is " + u.Password + ". Change it when you sign in.");
                return obj("CustomerId", customer.CustomerId, "Username", u.Username);
            }
        }
        throw fail(404, "Customer " + customer.CustomerId + " has no internet banking user.");
    }

    private Object saveBeneficiary(Call c) {
        bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        bank.customer((int) number(b, "CustomerId"));
        required(b, "AccountName");
        String number = required(b, "AccountNumber"), code = required(b, "InstitutionCode");
        int id = b.has("Id") ? (int) number(b, "Id") : 0;
        for (int i = 0; i < bank.beneficiaries.size(); i++) {
            JsonObject old = bank.beneficiaries.get(i);
            if (id > 0 && old.get("Id").getAsInt() == id) {
                bank.beneficiaries.set(i, b);
                return b;
            }
            if (id == 0 && old.get("CustomerId").equals(b.get("CustomerId")) && number.equals(text(old, "AccountNumber")) && code.equals(text(old, "InstitutionCode")))
                throw fail(409, "This beneficiary is already saved.");
        }
        if (id > 0)
            throw fail(404, "Beneficiary " + id + " was not found.");
        b.addProperty("Id", bank.beneficiaries.size() + 1);
        bank.beneficiaries.add(b);
        return b;
    }

    private Object payBill(Call c) {
        Bank.User user = bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        Object[] found = bank.billOption(required(b, "PaymentCode"));
        Bank.Biller biller = (Bank.Biller) found[0];
        Bank.Option option = (Bank.Option) found[1];
        if ((int) number(b, "BillerId") != biller.BillerId)
            throw fail(400, "Payment code " + option.Code + " is not one of biller " + text(b, "BillerId") + ".");
        double amount = amount(b, "Amount");
        if (option.IsFixedAmount && amount != option.Amount)
            throw fail(400, option.Name + " costs " + money(option.Amount) + ".");
        String customerId = required(b, "CustomerId");
        if (biller.PerformInquiry)
            billCustomer(biller, customerId);
        Bank.Posting p = bank.post(bank.account(required(b, "OriginatorAccountNumber")), -amount,
                "Bill payment: " + biller.Name + " " + option.Name + " for " + customerId, bank.reference("ISW"), user.PersonId, 2, 4);
        String status = "Paid " + money(amount) + " to " + biller.Name + " (" + option.Name + ") for " + customerId + ".";
        return obj("transactionRef", p.Reference, "responseCode", "90000", "responseMessage", "Successful",
                "responseCodeGrouping", "SUCCESSFUL", "customerId", customerId, "paymentCode", option.Code,
                "rechargePIN", null, "miscData", status, "statusMessage", status);
    }
}
