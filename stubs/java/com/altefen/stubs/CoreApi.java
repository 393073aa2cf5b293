/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * bank's core API (the app's apiURL): login and sessions, branches, bank data and the stored app
 * version, customers and their device id, accounts, debits, credits, reversals and generic
 * transactions on the shared ledger, histories, offerings, account and customer creation,
 * approval with an opening amount, internet-banking users and passwords, SMS, e-mail and logs.
 * Answers use the core envelope {ResponseCode, Payload, ErrorDetails}.
 */
package com.altefen.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CoreApi extends Api {
    /** Names of the transaction types the postings carry, by number. */
    private static final String[] TYPES = {"Other", "Transfer", "Cash", "Reversal", "Bill Payment"};

    CoreApi(Bank bank) {
        super(bank);
        on("POST", "/api/Login", this::login);
        on("GET", "/api/branch/list", c -> bank.Branches);
        on("GET", "/api/metadata/bankData", c -> {
            bank.session(c.header("Authorization"));
            return obj("name", bank.BankName);
        });
        on("GET", "/api/mobile/version", c -> {
            bank.session(c.header("Authorization"));
            return bank.StoredVersion;
        });
        on("PUT", "/api/mobile/version", this::storeVersion);
        on("GET", "/api/customer/myBasicInfo", c -> basicInfo(bank.customerOf(bank.session(c.header("Authorization")))));
        on("GET", "/api/customer/([^/]+)/basicInfo", c -> {
            bank.session(c.header("Authorization"));
            Bank.Account a = bank.account(c.arg(1));
            if (a.CustomerId == 0)
                throw fail(404, "No customer owns account " + a.AccountNumber + ".");
            return basicInfo(bank.customer(a.CustomerId));
        });
        on("PUT", "/api/customer/(\\d+)/IdNumber/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            Bank.Customer customer = bank.customer(c.intArg(1));
            customer.IdNumber = c.arg(2);
            return obj("CustomerId", customer.CustomerId, "IdNumber", customer.IdNumber);
        });
        on("POST", "/api/user/changePassword", this::changePassword);
        on("POST", "/api/user/createInbankUserForCustomer", this::createUser);
        on("GET", "/api/account/list", c -> {
            Bank.Customer customer = bank.customerOf(bank.session(c.header("Authorization")));
            boolean onlyDeposits = Boolean.parseBoolean(c.query.get("onlyDeposits"));
            List<Object> list = new ArrayList<>();
            for (Bank.Account a : bank.Accounts)
                if (a.CustomerId == customer.CustomerId && !(onlyDeposits && bank.offering(a.OfferingId).IsLoan))
                    list.add(accountInfo(a));
            return list;
        });
        on("GET", "/api/electronicFundsTransfer/validate/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            return accountInfo(bank.account(c.arg(1)));
        });
        on("GET", "/api/account/search", c -> {
            bank.session(c.header("Authorization"));
            String number = c.query("AccountNumber");
            boolean onlyDeposits = Boolean.parseBoolean(c.query.get("OnlyDeposits"));
            List<Object> list = new ArrayList<>();
            for (Bank.Account a : bank.Accounts)
                if (!a.IsGL && a.AccountNumber.contains(number) && !(onlyDeposits && bank.offering(a.OfferingId).IsLoan))
                    list.add(accountInfo(a));
            return list;
        });
        on("POST", "/api/electronicFundsTransfer/debit", c -> {
            Bank.User user = bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            double fee = b.has("Fee") ? number(b, "Fee") : 0;
            Bank.Posting p = bank.post(bank.account(required(b, "AccountNumber")), -(amount(b, "Amount") + fee),
                    text(b, "Comments"), text(b, "ReferenceNumber"), user.PersonId, 2, 1);
            return obj("TransactionId", p.Id);
        });
        on("POST", "/api/electronicFundsTransfer/credit", c -> {
            Bank.User user = bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            Bank.Posting p = bank.post(bank.account(required(b, "AccountNumber")), amount(b, "Amount"),
                    text(b, "Comments"), text(b, "ReferenceNumber"), user.PersonId, 2, 1);
            return obj("TransactionId", p.Id);
        });
        on("POST", "/api/electronicFundsTransfer/reverse/(\\d+)", c -> {
            Bank.User user = bank.session(c.header("Authorization"));
            return obj("TransactionId", bank.reverse(c.intArg(1), user.PersonId).Id);
        });
        on("POST", "/api/transaction/genericTransaction", c -> {
            Bank.User user = bank.session(c.header("Authorization"));
            JsonObject t = c.json().getAsJsonObject("Transaction");
            if (t == null || !t.has("TargetAccount"))
                throw fail(400, "Transaction and its TargetAccount are required.");
            Bank.Account target = bank.account((int) number(t.getAsJsonObject("TargetAccount"), "AccountId"));
            int entryType = (int) number(t, "GlEntryType");
            if (entryType != 1 && entryType != 2)
                throw fail(400, "GlEntryType must be 1 (credit) or 2 (debit).");
            double amount = amount(t, "amount");
            return bank.post(target, entryType == 1 ? amount : -amount, text(t, "comments"), null, user.PersonId,
                    (int) number(t, "PaymentType"), (int) number(t, "TransactionType")).Id;
        });
        on("GET", "/api/transaction/byUser/(\\d+)/history/([^/]+)/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            return history(null, c.intArg(1), c.arg(2), c.arg(3));
        });
        on("GET", "/api/transaction/([^/]+)/tranHistoryByNumber/([^/]+)/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            return history(bank.account(c.arg(1)), 0, c.arg(2), c.arg(3));
        });
        on("GET", "/api/account/(\\d+)/transactionHistory/([^/]+)/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            return history(bank.account(c.intArg(1)), 0, c.arg(2), c.arg(3));
        });
        on("GET", "/api/transaction/(\\d+)", c -> {
            bank.session(c.header("Authorization"));
            return transaction(bank.posting(c.intArg(1)));
        });
        on("GET", "/api/offering/list/lightweight", c -> {
            bank.session(c.header("Authorization"));
            List<Object> list = new ArrayList<>();
            for (Bank.Offering o : bank.Offerings)
                list.add(obj("OfferingId", o.OfferingId, "OfferingName", o.OfferingName, "IsLoan", o.IsLoan, "WarningTypes", new String[0]));
            return list;
        });
        on("POST", "/api/account/lightweight", this::createAccount);
        on("POST", "/api/customer/lightweight/individual", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            String middle = text(b, "MiddleName");
            String name = required(b, "FirstName") + (middle == null || middle.isEmpty() ? "" : " " + middle) + " " + required(b, "LastName");
            int branch = b.has("HomeBranch") ? (int) number(b, "HomeBranch") : 0;
            if (bank.branchName(branch) == null)
                throw fail(400, "HomeBranch " + branch + " is not a branch of the bank.");
            return bank.addCustomer(name, required(b, "MobileTelephone"), text(b, "EmailAddress"), text(b, "IdNumber"), branch).CustomerId;
        });
        on("PUT", "/api/account/deposit/approval/setamount", c -> {
            Bank.User user = bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            Bank.Account a = bank.account((int) number(b, "AccountId"));
            double amount = number(b, "ApprovedAmount");
            if (amount < 0)
                throw fail(400, "ApprovedAmount may not be negative.");
            a.Status = "Active";
            Integer posted = amount == 0 ? null : bank.post(a, amount, text(b, "Comments"), null, user.PersonId, 1, 2).Id;
            return obj("AccountId", a.AccountId, "TransactionId", posted);
        });
        on("POST", "/api/email/send", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            String body = required(b, "Subject") + "\n" + text(b, "Body");
            for (String recipient : required(b, "Recipients").split("[,;]"))
                if (!recipient.trim().isEmpty())
                    bank.send(recipient.trim(), body);
            return obj("Sent", bank.outbox.size());
        });
        on("POST", "/api/sms/single", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            bank.send(required(b, "PhoneNumber"), required(b, "Message"));
            return obj("Sent", bank.outbox.size());
        });
        on("POST", "/api/mobile/log/(error|message)", c -> {
            bank.session(c.header("Authorization"));
            bank.logs.add(c.arg(1) + ": " + c.body);
            return obj("Logged", bank.logs.size());
        });
    }

    @Override
    protected Object success(Object payload) {
        return obj("ResponseCode", 0, "Payload", payload, "ErrorDetails", null);
    }

    @Override
    protected Object failure(Failure failure) {
        return obj("ResponseCode", failure.status, "Payload", null, "ErrorDetails", failure.getMessage());
    }

    private Object login(Call c) {
        JsonObject b = c.json();
        Bank.User user = bank.user(required(b, "Username"));
        if (user == null || !user.Password.equals(text(b, "Password")))
            throw fail(403, "The username or password is not correct.");
        int mode = (int) number(b, "AppMode");
        boolean allowed = false;
        for (int m : user.AppModes)
            allowed |= m == mode;
        if (!allowed)
            throw fail(403, "User " + user.Username + " may not sign in to this app mode.");
        int branch = (int) number(b, "BranchId");
        if (bank.branchName(branch) == null)
            throw fail(400, "Branch " + branch + " is not a branch of the bank.");
        return obj("IsTemporaryPassword", user.IsTemporaryPassword, "PersonId", user.PersonId, "Username", user.Username,
                "FirstName", user.FirstName, "LastName", user.LastName, "Roles", new Object[0],
                "CustomerId", user.CustomerId, "SessionId", bank.openSession(user));
    }

    private Object storeVersion(Call c) {
        bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        try {
            bank.StoredVersion = obj("Version", Double.parseDouble(required(b, "Version")), "ReleaseDate", text(b, "ReleaseDate"),
                    "ForceUpdate", Boolean.parseBoolean(text(b, "ForceUpdate")));
        } catch (NumberFormatException e) {
            throw fail(400, "Version must be a number.");
        }
        return bank.StoredVersion;
    }

    private Object changePassword(Call c) {
        Bank.User user = bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        if (!user.Password.equals(text(b, "CurrentPassword")))
            throw fail(400, "The current password is not correct.");
        String password = required(b, "NewPassword");
        if (password.equals(user.Password))
            throw fail(400, "The new password must differ from the current one.");
        user.Password = password;
        user.IsTemporaryPassword = false;
        return obj("Username", user.Username);
    }

    private Object createUser(Call c) {
        bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        Bank.Customer customer = bank.customer((int) number(b, "CustomerId"));
        Bank.User user = bank.addUser(customer, required(b, "Username"), required(b, "Password"), Boolean.parseBoolean(text(b, "TemporaryPassword")));
        return obj("PersonId", user.PersonId, "Username", user.Username);
    }

    private Object createAccount(Call c) {
        bank.session(c.header("Authorization"));
        JsonObject b = c.json();
        Bank.Customer customer = bank.customer((int) number(b, "CustomerId"));
        Bank.Offering offering = bank.offering((int) number(b, "OfferingId"));
        double loanAmount = b.has("LoanAppliedAmount") ? number(b, "LoanAppliedAmount") : 0;
        if (offering.IsLoan) {
            if (loanAmount <= 0)
                throw fail(400, "LoanAppliedAmount must be greater than zero for a loan.");
            if (required(b, "LoanTenorEndDate").compareTo(required(b, "LoanTenorStartDate")) <= 0)
                throw fail(400, "The loan must end after it starts.");
        }
        String bvn = text(b, "BvnNumber");
        if (bvn != null && !bvn.isEmpty() && customer.BvnNumber == null)
            customer.BvnNumber = bvn;
        Bank.Account a = bank.openAccount(customer, offering);
        if (offering.IsLoan) {
            a.LoanAppliedAmount = loanAmount;
            a.Status = "Pending approval";
        }
        return obj("Id", a.AccountId, "Name", a.AccountNumber);
    }

    private Object basicInfo(Bank.Customer customer) {
        List<Object> accounts = new ArrayList<>();
        for (Bank.Account a : bank.Accounts)
            if (a.CustomerId == customer.CustomerId)
                accounts.add(obj("AccountId", a.AccountId, "AccountNumber", a.AccountNumber, "OfferingId", a.OfferingId, "Balance", a.Balance));
        return obj("CustomerId", customer.CustomerId, "Name", customer.Name, "Phone", customer.Phone, "Email", customer.Email,
                "IdNumber", customer.IdNumber, "Accounts", accounts);
    }

    /** One account as the account list, validation and search show it. */
    private Object accountInfo(Bank.Account a) {
        Bank.Customer owner = a.CustomerId == 0 ? null : bank.customer(a.CustomerId);
        String name = owner != null ? owner.Name : a.Name;
        return obj("ObjectID", a.AccountId, "AccountNumber", a.AccountNumber,
                "AccountType", a.IsGL ? "GL" : bank.offering(a.OfferingId).OfferingName, "AccountBalance", a.Balance,
                "AccountName", name, "CustomerName", name, "PhoneNumber", owner == null ? null : owner.Phone,
                "BvnNumber", owner == null ? null : owner.BvnNumber, "BranchId", a.BranchId, "BranchName", bank.branchName(a.BranchId),
                "Status", a.Status);
    }

    /** The postings of an account, or by a person, between two days given as yyyyMMdd or yyyy-MM-dd; newest first. */
    private Object history(Bank.Account account, int personId, String start, String end) {
        String from = day(start), to = day(end);
        List<Object> list = new ArrayList<>();
        for (int i = bank.Postings.size() - 1; i >= 0; i--) {
            Bank.Posting p = bank.Postings.get(i);
            String d = day(p.Date.substring(0, 10));
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0 || (account != null ? !p.AccountNumber.equals(account.AccountNumber) : p.PersonId != personId))
                continue;
            Bank.User by = bank.person(p.PersonId);
            list.add(obj("ObjectID", p.Id, "TransactionDate", p.Date, "ValueDate", p.Date, "EntryType", p.Amount < 0 ? "Debit" : "Credit",
                    "Amount", Math.abs(p.Amount), "Balance", p.BalanceAfter, "TransactionType", p.TransactionType < TYPES.length ? TYPES[p.TransactionType] : "Other",
                    "RefNumber", p.Reference, "Comments", p.Comments, "UserName", by == null ? null : by.Username));
        }
        return list;
    }

    private static String day(String date) {
        String d = date.replace("-", "");
        if (!d.matches("\\d{8}"))
            throw fail(400, "The date " + date + " is not valid.");
        return d;
    }

    private Object transaction(Bank.Posting p) {
        Bank.Account a = bank.account(p.AccountNumber);
        Bank.User by = bank.person(p.PersonId);
        return obj("transactionID", p.Id, "amount", Math.abs(p.Amount), "comments", p.Comments, "transactionDate", p.Date,
                "commit", true, "PaymentType", p.PaymentType, "GlEntryType", p.Amount < 0 ? 2 : 1, "TransactionType", p.TransactionType,
                "TargetAccount", obj("accountNumber", a.AccountNumber, "accountID", a.AccountId, "accountBalance", a.Balance, "AvaiableBallance", a.Balance),
                "User", obj("FirstName", by == null ? "System" : by.FirstName, "LastName", by == null ? "" : by.LastName));
    }
}
