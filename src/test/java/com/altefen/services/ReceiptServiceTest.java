/*
 * The PDF receipt of a NIP transfer: A5, what was sent and to whom, on the faded logo. The
 * purchase receipt is tested with the purchase (NyenweziDashboardTest).
 */
package com.altefen.services;

import android.content.Context;

import com.altefen.R;
import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.bean.TransactionReceiptBean;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReceiptServiceTest {

    @Test
    public void nipTransferReceiptIsWrittenOnTheFadedLogo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as the NIP transfer screen fills it and the receipt viewer adds the logo
        TransactionReceiptBean transfer = new TransactionReceiptBean(new Date(), 5000, "1000000012", "John Doe",
                "0123456789", "Ada Obi", "First Bank", "Rent", "care@altefen.example", "+234 800 000 0000",
                "Altefen MFB", TransactionReceiptType.NIP);
        transfer.setLogo(app.getResources().getDrawable(R.drawable.ic_client_logo));

        String path = new ReceiptService().generateNIPTransactionReceipt(transfer, app.getCacheDir());

        assertEquals(new File(app.getCacheDir(), "trans_Receipt"), new File(path).getParentFile());
        PdfReader pdf = new PdfReader(path);
        assertEquals(PageSize.A5.getHeight(), pdf.getPageSize(1).getHeight(), 0.1);
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(text, text.contains("Transaction Type: NIP Transfer"));
        assertTrue(text, text.contains("Amount: NGR5,000.00"));
        assertTrue(text, text.contains("Beneficiary Account Name: Ada Obi"));
        // the logo lies under the page at 70% opacity, a white sheet at 90% over it
        PdfDictionary states = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.EXTGSTATE);
        String opacities = "";
        for (PdfName state : states.getKeys())
            opacities += states.getAsDict(state).getAsNumber(PdfName.ca) + " ";
        assertTrue(opacities, opacities.contains("0.7") && opacities.contains("0.9"));
    }
}
