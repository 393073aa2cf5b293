/*
 * Part of stubs/, the local replacement for the bank's back ends so the app can run here. Paystack
 * (the app's Common.urlPaystack): resolves a BVN from the BVN records for a caller whose Bearer
 * key is known. Answers are flat objects with status and message.
 */
package com.altefen.stubs;

final class PaystackApi extends Api {

    PaystackApi(Bank bank) {
        super(bank);
        on("GET", "/bank/resolve_bvn/([^/]+)", c -> {
            String auth = c.header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !bank.PaystackKeys.contains(auth.substring("Bearer ".length())))
                throw fail(403, "Invalid key");
            Bank.Bvn b = bank.bvn(c.arg(1));
            return obj("status", true, "message", "BVN resolved",
                    "data", obj("bvn", b.Bvn, "first_name", b.FirstName, "last_name", b.LastName, "dob", b.DateOfBirth, "mobile", b.Phone));
        });
    }

    @Override
    protected Object success(Object payload) {
        return payload;
    }

    @Override
    protected Object failure(Failure failure) {
        return obj("status", false, "message", failure.getMessage());
    }
}
