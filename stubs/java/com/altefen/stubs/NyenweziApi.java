/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. The
 * Nyenwezi property service (the app's nyenweziServiceUrl): products, its users by e-mail,
 * broker check, settings, and plot purchases per wallet account with the payments made against
 * them. Answers use the envelope {Status, Message, Payload}.
 */
package com.altefen.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NyenweziApi extends Api {

    NyenweziApi(Bank bank) {
        super(bank);
        on("GET", "/api/product/list/?(true|false)?", c -> {
            bank.session(c.header("Authorization"));
            List<Object> list = new ArrayList<>();
            for (JsonObject p : bank.Nyenwezi.Products)
                if (c.arg(1) == null || p.get("IsAvailable").getAsBoolean() == Boolean.parseBoolean(c.arg(1)))
                    list.add(p);
            return list;
        });
        on("GET", "/api/product/(\\d+)", c -> {
            bank.session(c.header("Authorization"));
            return product(c.intArg(1));
        });
        on("GET", "/api/user/byemail", c -> {
            bank.session(c.header("Authorization"));
            for (JsonObject u : bank.Nyenwezi.Users)
                if (c.query("email").equalsIgnoreCase(text(u, "Email")))
                    return u;
            return null;
        });
        on("GET", "/api/user/validateBroker/(\\d+)", c -> {
            bank.session(c.header("Authorization"));
            for (Bank.Staff s : bank.Staff)
                if (s.PersonId == c.intArg(1) && s.IsBroker)
                    return obj("PersonId", s.PersonId, "FullName", s.FullName);
            return null;
        });
        on("POST", "/api/user", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            required(b, "Email");
            required(b, "Username");
            int id = (int) number(b, "UserId");
            bank.Nyenwezi.Users.removeIf(u -> u.get("UserId").getAsInt() == id);
            bank.Nyenwezi.Users.add(b);
            return b;
        });
        on("GET", "/api/settings/?", c -> {
            bank.session(c.header("Authorization"));
            return bank.Nyenwezi.Settings;
        });
        on("GET", "/api/Purchase/list/([^/]+)", c -> {
            bank.session(c.header("Authorization"));
            List<Object> list = new ArrayList<>();
            for (JsonObject p : bank.Nyenwezi.Purchases)
                if (c.arg(1).equals(text(p, "WalletAccountNumber")))
                    list.add(p);
            return list;
        });
        on("POST", "/api/Purchase", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            JsonObject product = product((int) number(b, "ProductId"));
            if (!product.get("IsAvailable").getAsBoolean())
                throw fail(400, text(product, "Description") + " is no longer available.");
            required(b, "WalletAccountNumber");
            required(b, "ProductAccountNumber");
            amount(b, "Amount");
            if (number(b, "NumberofPlots") < 1)
                throw fail(400, "NumberofPlots must be at least 1.");
            b.addProperty("PurchaseId", bank.Nyenwezi.Purchases.size() + 1);
            b.addProperty("PurchaseDate", Bank.now());
            b.addProperty("ProductDescription", text(product, "Description"));
            b.addProperty("TotalPaid", 0.0);
            bank.Nyenwezi.Purchases.add(b);
            return b;
        });
        on("POST", "/api/Payment", c -> {
            bank.session(c.header("Authorization"));
            JsonObject b = c.json();
            int id = (int) number(b, "purchaseId");
            if (id < 1 || id > bank.Nyenwezi.Purchases.size())
                throw fail(404, "Purchase " + id + " was not found.");
            JsonObject purchase = bank.Nyenwezi.Purchases.get(id - 1);
            double total = purchase.get("TotalPaid").getAsDouble() + amount(b, "amount");
            purchase.addProperty("TotalPaid", Math.round(total * 100) / 100.0);
            return obj("PurchaseId", id, "CreditTransactionRef", text(b, "creditTransactionRef"),
                    "DebitTransactionRef", text(b, "debitTransactionRef"), "TotalPaid", purchase.get("TotalPaid"));
        });
    }

    private JsonObject product(int productId) {
        for (JsonObject p : bank.Nyenwezi.Products)
            if (p.get("ProductId").getAsInt() == productId)
                return p;
        throw fail(404, "Product " + productId + " was not found.");
    }
}
