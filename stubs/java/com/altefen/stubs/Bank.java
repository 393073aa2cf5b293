/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * state all five back ends share, loaded from seed.json and then kept in memory: branches,
 * offerings, staff, users and their sessions, customers, accounts and the postings that move
 * their balances, other banks' accounts, billers, BVN records, Magtipon and Paystack keys, the
 * Nyenwezi products, purchases and users, and every SMS and e-mail the bank was asked to send.
 * Field names are those of the seed file.
 */
package com.altefen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Bank {
    static final class Branch { int Id; String Name; }
    static final class Offering { int OfferingId; String OfferingName; boolean IsLoan; }
    static final class Staff { int PersonId; String FullName; boolean IsBroker; }
    static final class User {
        String Username, Password, FirstName, LastName;
        int PersonId, CustomerId;
        int[] AppModes;
        boolean IsTemporaryPassword;
    }
    static final class Customer {
        int CustomerId, BranchId;
        String Name, Phone, Email, IdNumber, BvnNumber, TransactionPin, SecretQuestion, SecretAnswer;
        boolean TemporaryPin;
    }
    static final class Account {
        int AccountId, CustomerId, OfferingId, BranchId;
        String AccountNumber, Name, Status = "Active";
        boolean IsGL;
        double Balance, LoanAppliedAmount;
    }
    /** One leg on one account: Amount is positive for a credit, negative for a debit. */
    static final class Posting {
        int Id, PersonId, ReversalOf, PaymentType = 2, TransactionType = 1;
        String AccountNumber, Comments, Reference, Date;
        double Amount, BalanceAfter;
        boolean Reversed;
    }
    static final class ExternalAccount { String AccountNumber, Name, BVN, KYCLevel; }
    static final class OtherBank { String Name, Code, SortCode; List<ExternalAccount> Accounts; }
    static final class Option { String Name, Code; int Amount; boolean IsFixedAmount; }
    static final class BillCustomer { String CustomerId, FullName; }
    static final class Biller {
        int BillerId;
        String Name, OptionName, CustomerField1;
        boolean IsRecharge, PerformInquiry;
        List<Option> Options;
        List<BillCustomer> Customers = new ArrayList<>();
    }
    static final class Bvn { String Bvn, FirstName, LastName, DateOfBirth, Phone; }
    static final class Fee { double UpTo, Fee, Income; }
    static final class MagtiponUser { String Username, PrimaryKey; }
    static final class Magtipon { List<MagtiponUser> Users; List<Fee> TransferFees; Fee ServiceFee; }
    static final class Nyenwezi {
        JsonObject Settings;
        List<JsonObject> Products, Users;
        List<JsonObject> Purchases = new ArrayList<>();
    }

    String BankName;
    Map<String, Object> StoredVersion;
    List<Branch> Branches;
    List<Offering> Offerings;
    List<Staff> Staff;
    List<User> Users;
    List<Customer> Customers;
    List<Account> Accounts;
    List<Posting> Postings;
    List<OtherBank> Banks;
    List<JsonObject> NipSettings;
    List<Biller> Billers;
    List<Bvn> Bvns;
    Magtipon Magtipon;
    List<String> PaystackKeys;
    Nyenwezi Nyenwezi;

    // what the back ends record while they run (transient: not read from the seed)
    final transient Map<String, User> sessions = new HashMap<>();
    final transient List<String[]> outbox = new ArrayList<>();
    final transient List<String> logs = new ArrayList<>();
    final transient List<JsonObject> beneficiaries = new ArrayList<>();
    final transient Map<String, String[]> nameEnquiries = new HashMap<>();
    final transient Map<String, Map<String, Object>> magtiponRequests = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();
    private transient int serial;

    static final String SESSION_EXPIRED = "The Login session for user is not valid or has expired. Please sign in again.";

    /** Reads seed.json and posts its opening entries, so each balance is the sum of its history. */
    static Bank load() {
        Bank bank = new Gson().fromJson(new InputStreamReader(Bank.class.getResourceAsStream("/seed.json"),
                java.nio.charset.StandardCharsets.UTF_8), Bank.class);
        List<Posting> seeded = bank.Postings;
        bank.Postings = new ArrayList<>();
        for (Posting p : seeded) {
            Posting posted = bank.post(bank.account(p.AccountNumber), p.Amount, p.Comments, p.Reference, p.PersonId, 1, 2);
            posted.Date = p.Date;
        }
        return bank;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** A fresh reference: the prefix, today's date and a serial number. */
    String reference(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++serial);
    }

    String digits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++)
            s.append(random.nextInt(10));
        return s.toString();
    }

    // sessions and people

    String openSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        return session;
    }

    /** The user of an "Altefen:<session>" authorization value. */
    User session(String authorization) {
        String prefix = "Altefen:";
        User user = authorization != null && authorization.startsWith(prefix) ? sessions.get(authorization.substring(prefix.length())) : null;
        if (user == null)
            throw Api.fail(403, SESSION_EXPIRED);
        return user;
    }

    User user(String username) {
        for (User u : Users)
            if (u.Username.equalsIgnoreCase(username))
                return u;
        return null;
    }

    User person(int personId) {
        for (User u : Users)
            if (u.PersonId == personId)
                return u;
        return null;
    }

    Customer customer(int customerId) {
        for (Customer c : Customers)
            if (c.CustomerId == customerId)
                return c;
        throw Api.fail(404, "Customer " + customerId + " was not found.");
    }

    Customer customerOf(User user) {
        if (user.CustomerId == 0)
            throw Api.fail(404, "User " + user.Username + " has no customer record.");
        return customer(user.CustomerId);
    }

    Customer addCustomer(String name, String phone, String email, String idNumber, int branchId) {
        Customer c = new Customer();
        for (Customer other : Customers)
            c.CustomerId = Math.max(c.CustomerId, other.CustomerId + 1);
        c.Name = name;
        c.Phone = phone;
        c.Email = email;
        c.IdNumber = idNumber;
        c.BranchId = branchId;
        c.TransactionPin = digits(4);
        c.TemporaryPin = true;
        Customers.add(c);
        send(phone, "Welcome to " + BankName + ". Your temporary transaction PIN is " + c.TransactionPin + ".");
        return c;
    }

    User addUser(Customer customer, String username, String password, boolean temporary) {
        if (user(username) != null)
            throw Api.fail(409, "The username " + username + " is already taken.");
        User u = new User();
        for (User other : Users)
            u.PersonId = Math.max(u.PersonId, other.PersonId + 1);
        String[] names = customer.Name.split(" ");
        u.Username = username;
        u.Password = password;
        u.FirstName = names[0];
        u.LastName = names[names.length - 1];
        u.CustomerId = customer.CustomerId;
        u.AppModes = new int[]{2};
        u.IsTemporaryPassword = temporary;
        Users.add(u);
        return u;
    }

    void send(String address, String message) {
        outbox.add(new String[]{address, message});
    }

    // accounts and the ledger

    Account account(String number) {
        for (Account a : Accounts)
            if (a.AccountNumber.equals(number))
                return a;
        throw Api.fail(404, "Account " + number + " was not found.");
    }

    Account account(int accountId) {
        for (Account a : Accounts)
            if (a.AccountId == accountId)
                return a;
        throw Api.fail(404, "Account " + accountId + " was not found.");
    }

    Offering offering(int offeringId) {
        for (Offering o : Offerings)
            if (o.OfferingId == offeringId)
                return o;
        throw Api.fail(404, "Offering " + offeringId + " was not found.");
    }

    String branchName(int branchId) {
        for (Branch b : Branches)
            if (b.Id == branchId)
                return b.Name;
        return null;
    }

    Account openAccount(Customer customer, Offering offering) {
        Account a = new Account();
        for (Account other : Accounts)
            a.AccountId = Math.max(a.AccountId, other.AccountId + 1);
        a.AccountNumber = "20" + String.format("%08d", a.AccountId);
        a.CustomerId = customer.CustomerId;
        a.OfferingId = offering.OfferingId;
        a.BranchId = customer.BranchId;
        Accounts.add(a);
        return a;
    }

    /** Moves a balance; a customer's account may not go below zero, a GL account may. */
    Posting post(Account account, double amount, String comments, String reference, int personId, int paymentType, int transactionType) {
        amount = Math.round(amount * 100) / 100.0;
        if (!account.IsGL && account.Balance + amount < 0)
            throw Api.fail(400, "Insufficient funds in account " + account.AccountNumber + ".");
        account.Balance = Math.round((account.Balance + amount) * 100) / 100.0;
        Posting p = new Posting();
        p.Id = Postings.size() + 1;
        p.AccountNumber = account.AccountNumber;
        p.Amount = amount;
        p.BalanceAfter = account.Balance;
        p.Comments = comments;
        p.Reference = reference != null ? reference : reference("TRN");
        p.Date = now();
        p.PersonId = personId;
        p.PaymentType = paymentType;
        p.TransactionType = transactionType;
        Postings.add(p);
        return p;
    }

    Posting posting(int id) {
        if (id < 1 || id > Postings.size())
            throw Api.fail(404, "Transaction " + id + " was not found.");
        return Postings.get(id - 1);
    }

    /** Posts the opposite of a posting that is not yet reversed. */
    Posting reverse(int id, int personId) {
        Posting original = posting(id);
        if (original.Reversed || original.ReversalOf != 0)
            throw Api.fail(400, "Transaction " + id + " cannot be reversed again.");
        Posting reversal = post(account(original.AccountNumber), -original.Amount, "Reversal of " + original.Reference, null, personId, original.PaymentType, 3);
        reversal.ReversalOf = id;
        original.Reversed = true;
        return reversal;
    }

    OtherBank otherBank(String code) {
        for (OtherBank b : Banks)
            if (code.equals(b.Code) || code.equals(b.SortCode))
                return b;
        throw Api.fail(404, "Bank " + code + " was not found.");
    }

    ExternalAccount externalAccount(OtherBank bank, String number) {
        for (ExternalAccount a : bank.Accounts)
            if (a.AccountNumber.equals(number))
                return a;
        throw Api.fail(404, "Account " + number + " was not found at " + bank.Name + ".");
    }

    /** The biller that has an option with this payment code, and that option. */
    Object[] billOption(String paymentCode) {
        for (Biller b : Billers)
            for (Option o : b.Options)
                if (o.Code.equals(paymentCode))
                    return new Object[]{b, o};
        throw Api.fail(404, "No biller has the payment code " + paymentCode + ".");
    }

    Bvn bvn(String number) {
        for (Bvn b : Bvns)
            if (b.Bvn.equals(number))
                return b;
        throw Api.fail(404, "BVN " + number + " was not found.");
    }
}
