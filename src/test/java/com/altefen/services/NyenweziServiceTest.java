/*
 * NyenweziService against stubs/, with the session of a customer's login: products, settings, a
 * purchase and a payment against it on the customer's wallet, refusals, e-mail and broker checks.
 */
package com.altefen.services;

import static com.altefen.services.LocalBackEnds.errorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altefen.bean.nyenwezi.NyenweziCreatePurchase;
import com.altefen.bean.nyenwezi.NyenweziProduct;
import com.altefen.bean.nyenwezi.NyenweziPurchase;
import com.altefen.fragment.AltefenPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test logs in first so the service built on the same pref carries the customer's session;
 * the stub is reset for each test, so purchases never carry across.
 */
@RunWith(RobolectricTestRunner.class)
public class NyenweziServiceTest {
    private NyenweziService nyenwezi;

    @Before
    public void setUp() throws Exception {
        AltefenPref pref = LocalBackEnds.pref();
        new AltefenService(pref, LocalBackEnds.client()).Login("jdoe", "Passw0rd!", 1, 2, true);
        nyenwezi = new NyenweziService(pref, LocalBackEnds.client());
    }

    /**
     * Builds a one-plot purchase of the given product, paid from wallet 1000000012 with a fixed
     * amount and product account, so both tests send the same request apart from the product.
     */
    private static NyenweziCreatePurchase purchaseOf(int productId) {
        NyenweziCreatePurchase create = new NyenweziCreatePurchase();
        create.setProductId(productId);
        create.setWalletAccountNumber("1000000012");
        create.setProductAccountNumber("2000000007");
        create.setAmount(2375000);
        create.setNumberofPlots(1);
        return create;
    }

    @Test
    public void aPurchaseIsRecordedAndPaidFromTheWallet() throws Exception {
        // Asking for available products only ("true") must return none that is flagged
        // unavailable.
        for (NyenweziProduct product : nyenwezi.GetProducts("true"))
            assertTrue(product.isAvailable());
        assertEquals(2.5, nyenwezi.GetSetting().getMonthlyRent(), 0);

        // The product ID comes from GetProduct(1), so the lookup by ID is exercised too.
        NyenweziPurchase purchase = nyenwezi.CreatePurchase(purchaseOf(nyenwezi.GetProduct(1).getProductId()));
        nyenwezi.CreatePurchasePayment(purchase.getPurchaseId(), "11", "12", 50000);

        // Purchases are listed by wallet account; the first must be the one just made, with the
        // 50000 payment counted in its total paid.
        NyenweziPurchase listed = nyenwezi.GetPurchases("1000000012").get(0);
        assertEquals(purchase.getPurchaseId(), listed.getPurchaseId());
        assertEquals("Lekki Gardens Phase 2", listed.getProductDescription());
        assertEquals(50000, listed.getTotalPaid(), 0.001);
    }

    @Test
    public void aSoldProductAndAnUnknownPurchaseAreRefused() {
        // Product 3 is sold, so the purchase is refused with an exception; purchase 99 does not
        // exist, so the payment is refused.
        assertEquals("Ikoyi Court is no longer available.", errorOf(() -> nyenwezi.CreatePurchase(purchaseOf(3))));
        assertEquals("Purchase 99 was not found.", errorOf(() -> {
            nyenwezi.CreatePurchasePayment(99, "11", "12", 50000);
            // CreatePurchasePayment returns nothing, so the Callable returns null itself.
            return null;
        }));
    }

    @Test
    public void emailsAndBrokersAreCheckedAgainstTheService() throws Exception {
        // ValidateEmail is true for an address not yet on record and false once it is: the
        // customer's own address fails, grace's passes until it is stored.
        assertFalse(nyenwezi.ValidateEmail("john.doe@example.com"));
        assertTrue(nyenwezi.ValidateEmail("grace@example.com"));
        assertTrue(nyenwezi.StoreEmail(1103, "grace@example.com", "gibe"));
        assertFalse(nyenwezi.ValidateEmail("grace@example.com"));
        // Officer 42 is known to the service and 501 is not.
        assertTrue(nyenwezi.ValidateOriginatingOfficer(42));
        assertFalse(nyenwezi.ValidateOriginatingOfficer(501));
    }
}
