/*
 * Renders PDF receipts with iText, using the app's logo bitmap. generatePurchaseReceipt writes an
 * A4 purchase receipt to the shared Downloads collection through Utils.getFileOutputStream.
 * generateNIPTransactionReceipt writes an A5 transfer receipt into a trans_Receipt folder under a
 * given directory and returns its absolute path. Both follow the order iText needs: create the
 * Document, attach a PdfWriter, open, add content, then close to finish the file. The inner
 * Background page event paints a faded copy of the logo behind each page of the transfer receipt.
 */
package com.altefen.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.tools.Utils;
import com.altefen.tools.converter.EnglishNumberToWord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReceiptService
{
    /**
     * Caller values are printed as given, except the customer name, which is title-cased, and the
     * two amounts, which are formatted as currency with an N prefix. The payment time shown is the
     * moment the receipt is generated.
     */
    public String generatePurchaseReceipt(Context context, Drawable logo, String customerName, double amountDue, double amountPaid,
                                           String referenceNumber, String productName, String balance, int numberOfPlotPurchased) throws IOException, DocumentException {
        // A4 page with 36pt left, right and top margins and a 72pt bottom margin.
        Document doc = new Document(PageSize.A4, 36, 36, 36, 72);
        // Uses the standard Times-Roman font with CP1252 encoding and no embedding, so only
        // characters in that code page render.
        BaseFont utf8Font = BaseFont.createFont("Times-Roman", BaseFont.CP1252, false);
        Font unicodeFont = new Font(utf8Font, 12, Font.NORMAL, BaseColor.BLACK);
        Font greenFont = new Font(utf8Font, 14, Font.BOLD, BaseColor.GREEN);
        Font boldUnicodeFont = new Font(utf8Font, 12, Font.BOLD, BaseColor.BLACK);
        Font titleUnicodeFont = new Font(utf8Font, 14, Font.BOLD, BaseColor.BLACK);

        Date date = Calendar.getInstance().getTime();
        // The file name carries the time only to the minute, so two receipts generated within the
        // same minute are given the same display name.
        String formattedDate = new SimpleDateFormat("dd_MM_yyyy_HH_mm_a").format(date);
        // Saves the PDF to the public Downloads collection
        OutputStream outputStream = Utils.getFileOutputStream(
            context,
                "ph_green_city_" + formattedDate + ".pdf",
                "application/pdf",
                Environment.DIRECTORY_DOWNLOADS,
                MediaStore.Files.getContentUri("external")
        );
        doc.addCreationDate();
        doc.addCreator("PH GREEN CITY");
        // The writer must be attached before doc.open(); otherwise the document has no output
        // stream to write to.
        PdfWriter.getInstance(doc, outputStream);

        // Open the document
        doc.open();

        // The logo must be a BitmapDrawable or the cast throws ClassCastException. It is
        // re-encoded as PNG so iText can load it from bytes; PNG is lossless, so the quality value
        // 100 has no effect.
        Bitmap mBitmap = ((BitmapDrawable) logo).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);
        // Creating Image
        Image imglogo = Image.getInstance(stream.toByteArray());

        //Create Header
        PdfPTable logoTable = new PdfPTable(1);
        logoTable.setSpacingAfter(15);
        // The true flag scales the image to fit the cell, and the fixed 95pt height bounds it, so
        // the logo size does not depend on the bitmap's pixel size.
        PdfPCell imageCell = new PdfPCell(imglogo, true);
        imageCell.setFixedHeight(95f);
        imageCell.setVerticalAlignment(Element.ALIGN_CENTER);
        imageCell.setBorder(Rectangle.NO_BORDER);
        logoTable.addCell(imageCell);
        doc.add(logoTable);

        //Add Title
        doc.add(new Paragraph("DEAR:  " + Utils.toTitleCase(customerName), titleUnicodeFont));

        //Add Opening Statement
        String statement="Thanks for buying into PH Green City. Details of your transaction are as stated below:";
        doc.add(new Paragraph(statement, unicodeFont));
        // Two columns: each map entry adds a label cell and then a value cell, so they fill one
        // row.
        PdfPTable detailsTable = new PdfPTable(2);
        detailsTable.setSpacingBefore(25);
        detailsTable.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);

        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        // LinkedHashMap keeps insertion order, so the rows print in exactly the order they are put
        // below.
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("AMOUNT DUE: ", Utils.formatCurrency(amountDue,"N"));
        data.put("AMOUNT PAID: ", Utils.formatCurrency(amountPaid,"N"));
        // The long cast truncates before conversion, so 1500.75 is spelled from 1500 and the
        // fractional part never appears in words.
        data.put("AMOUNT IN WORDS: ", Utils.toCamelCase(EnglishNumberToWord.convert((long)amountPaid)) +" naira only");
        data.put("REFERENCE NUMBER: ", referenceNumber);
        // This is the same date captured for the file name, so it records generation time rather
        // than a time passed in by the caller.
        data.put("DATE & TIME OF PAYMENT: ", f.format(date));
        data.put("PRODUCT PAID FOR: ", productName);
        data.put("NUMBER OF PLOT: ", String.valueOf(numberOfPlotPurchased));
        data.put("BALANCE (IF ANY): ", balance);

        Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
        int i = 0;
        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            PdfPCell cellOne = new PdfPCell(new Paragraph(entry.getKey(), unicodeFont));
            PdfPCell cellTwo = new PdfPCell(new Paragraph(entry.getValue(), unicodeFont));
            cellOne.setPaddingLeft(15);
            cellOne.setPaddingTop(8);
            cellOne.setPaddingBottom(10);
            cellOne.setVerticalAlignment(Element.ALIGN_LEFT);
            cellTwo.setPaddingLeft(15);
            cellTwo.setPaddingTop(8);
            cellTwo.setPaddingBottom(10);
            cellTwo.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Rows are striped by index: rows 0, 2, 4 and 6 are light gray and rows 1, 3, 5 and 7
            // white, so the eight rows alternate, starting with gray.
            if(i%2==0) {
                cellOne.setBackgroundColor(BaseColor.LIGHT_GRAY);
                cellTwo.setBackgroundColor(BaseColor.LIGHT_GRAY);
            }
            else{
                cellOne.setBackgroundColor(BaseColor.WHITE);
                cellTwo.setBackgroundColor(BaseColor.WHITE);
            }
            i++;
            detailsTable.addCell(cellOne);
            detailsTable.addCell(cellTwo);
        }
        doc.add(detailsTable);

        //Add Recipient information
        String line = "RECEIVED BY:";
        doc.add(new Paragraph(line, unicodeFont));

        line = "PORT HARCOURT GREEN ENCLAVE LTD";
        doc.add(new Paragraph(line, greenFont));

        line = "CONTACT US ON: customer@estate.example or call 0700-0000-000";
        doc.add(new Paragraph(line, unicodeFont));

        //Add Notes
        line = "NOTE:";
        doc.add(new Paragraph(line, boldUnicodeFont));
        String[] notes = {"1.    The payment is for land/property in PH Green City.",
                "2.    Pending documents to be received when payment is complete include Deed of Conveyance for land purchase  and Deed of Sale for installment payment for land and shops.",
                "3.    This transaction is governed by the laws of the Federal Republic of Nigeria."};

        for(String note : notes) {
            doc.add(new Paragraph(note,unicodeFont));
        }

        // Closing the document
        doc.close();

        return null;
    }

    public String generateNIPTransactionReceipt(TransactionReceiptBean transBean, File fileRootPath) throws IOException, DocumentException {
        // A5 page with 20pt left, right and bottom margins and a 36pt top margin.
        Document doc = new Document(PageSize.A5, 20, 20, 36, 20);
        BaseFont utf8Font = BaseFont.createFont("Times-Roman", BaseFont.CP1252, false);

        Font unicodeFont = new Font(utf8Font, 14, Font.NORMAL, BaseColor.BLACK);
        Font unicodeSmallFont = new Font(utf8Font, 14, Font.BOLDITALIC, BaseColor.BLACK);
        Font boldUnderline = new Font(utf8Font, 18, Font.BOLDITALIC, BaseColor.BLACK);
        Font boldUnicodeFont = new Font(utf8Font, 14, Font.BOLD, BaseColor.BLACK);

        // mkdir creates only this last level, so fileRootPath must already exist. If creation
        // fails, the FileOutputStream below throws FileNotFoundException.
        File rootDir = new File(fileRootPath, "trans_Receipt");
        if (!rootDir.exists()) {
            rootDir.mkdir();
            Log.i("On_Creating_PDF", "Pdf Directory created");
        }

        Date date = Calendar.getInstance().getTime();
        // Seconds are included here, and the name is the timestamp alone, in the form
        // day_month_year_hour_minute_second_marker.pdf.
        String formattedDate = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_a").format(date);
        File pdfFile = new File(rootDir+ File.separator + formattedDate + ".pdf");
        FileOutputStream outputStream =new FileOutputStream(pdfFile);
        doc.addCreationDate();
        // The same BitmapDrawable requirement as the purchase receipt applies to the bean's logo.
        Bitmap mBitmap = ((BitmapDrawable) transBean.getLogo()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // The logo serves both as page background and as header image
        Image background = Image.getInstance(stream.toByteArray());

        PdfWriter writer = PdfWriter.getInstance(doc, outputStream);
        // Registering the page event before open() makes onEndPage run for every page, including
        // the first.
        writer.setPageEvent(new Background(PageSize.A5, background));
        doc.open();

        //Create Header
        PdfPTable logoTable = new PdfPTable(1);
        logoTable.setSpacingAfter(10);
        // The same Image instance is also held by Background, which rescales and repositions it at
        // the end of each page.
        PdfPCell imageCell = new PdfPCell(background, true);
        imageCell.setFixedHeight(70f);
        imageCell.setVerticalAlignment(Element.ALIGN_CENTER);
        imageCell.setBorder(Rectangle.NO_BORDER);
        logoTable.addCell(imageCell);
        doc.add(logoTable);

        // Adding Company Name
        Paragraph vPara = new Paragraph(transBean.getSenderBankName(), boldUnderline);
        vPara.setAlignment(Element.ALIGN_CENTER);
        doc.add(vPara);

        // Adding line break
        doc.add(new Paragraph(""));
        doc.add(new Paragraph(""));

        // Adding customer first name
        String name = Utils.splits(transBean.getSourceAccountName()," ")[0];
        // Only the first element of the source account name split on a space is used in the
        // greeting.
        doc.add(new Paragraph("DEAR: " + name, boldUnicodeFont ));

        vPara = new Paragraph("Thank you for using our bank, below are your transactions", unicodeFont);
        vPara.setSpacingAfter(20);
        doc.add(vPara);

        //Line Separator
        doc.add(new LineSeparator(1f, 100f, BaseColor.DARK_GRAY, 20, -5));

        // Adding line break
        doc.add( new Paragraph("\n"));

        // The receipt type's enum constant name is followed by Transfer, so a constant named X
        // prints as X Transfer.
        String transactionType = transBean.getTransactionReceiptType().name() + " Transfer";
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        // Each entry becomes one paragraph: a bold label phrase followed by the plain value, with
        // 10pt after. LinkedHashMap keeps this row order.
        Map<Phrase, Phrase> data = new LinkedHashMap<Phrase, Phrase>();
        data.put(new Phrase("Transaction Date: ", boldUnicodeFont), new Phrase(f.format(transBean.getTransactionDate()), unicodeFont));
        data.put(new Phrase("Transaction Type: ", boldUnicodeFont), new Phrase(transactionType, unicodeFont));
        // The amount prefix here is NGR, while the purchase receipt uses N.
        data.put(new Phrase("Amount: ", boldUnicodeFont), new Phrase(Utils.formatCurrency(Double.valueOf(transBean.getAmount()), "NGR"), unicodeFont));
        // The source account number goes through Utils.maskStartString with 7, while the
        // beneficiary account number below prints unmasked.
        data.put(new Phrase("Source Account: ", boldUnicodeFont), new Phrase(Utils.maskStartString(transBean.getSourceAccountNumber(),7), unicodeFont));
        data.put(new Phrase("Source Account Name: ", boldUnicodeFont), new Phrase(transBean.getSourceAccountName(), unicodeFont));
        data.put(new Phrase("Beneficiary Account Number: ", boldUnicodeFont), new Phrase(transBean.getBeneficiaryAccountNumber(), unicodeFont));
        data.put(new Phrase("Beneficiary Account Name: ", boldUnicodeFont), new Phrase(transBean.getBeneficiaryAccountName(), unicodeFont));
        data.put(new Phrase("Beneficiary Bank: ", boldUnicodeFont), new Phrase(transBean.getBeneficiaryBank(), unicodeFont));
        data.put(new Phrase("Narration: ", boldUnicodeFont), new Phrase(transBean.getNarration(), unicodeFont));

        Iterator<Map.Entry<Phrase, Phrase>> it = data.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Phrase, Phrase> entry = it.next();
            Paragraph para = new Paragraph();
            para.add(entry.getKey());
            para.add(entry.getValue());
            para.setSpacingAfter(10);
            doc.add(para);
        }

        //Line Separator
        doc.add(new LineSeparator(1f, 100f, BaseColor.DARK_GRAY, Element.ALIGN_LEFT, 0));

        //Add Footer
        PdfPTable footerTable = new PdfPTable(1);
        footerTable.setSpacingBefore(15);
        footerTable.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
        footerTable.setWidthPercentage(100);

        // The customer-care email and phone come from the bean, so the footer text follows
        // whatever the caller supplies.
        String line = "For further enquiries, please send an email to " + transBean.getCustomerCareEmail() + " or call " + transBean.getCustomerCarePhone();

        PdfPCell cellOne = new PdfPCell(new Paragraph(line, unicodeSmallFont));
        cellOne.setPadding(10);
        cellOne.setBorder(Rectangle.NO_BORDER);
        cellOne.setBackgroundColor(BaseColor.LIGHT_GRAY);
        footerTable.addCell(cellOne);
        doc.add(footerTable);

        // The path is read before close(), but the file is complete only once close() returns.
        String filePath = pdfFile.getAbsolutePath();

        // Closing the document
        doc.close();

        return filePath;
    }

    /**
     * Page event that paints the given image behind the page content at the end of each page. It
     * then lays a translucent white sheet over the image, so the logo shows as a faint watermark.
     */
    public class Background extends PdfPageEventHelper {
        Image image;
        Rectangle pageSize;
        public Background(Rectangle pageSize, Image image) {
            this.image = image;
            this.pageSize = pageSize;
        }

        @Override
        public void onEndPage(PdfWriter writer, com.itextpdf.text.Document document) {
            // The direct content under layer draws beneath text and tables added through the
            // document, so the watermark never covers them. scaleAbsolute stretches the image to
            // the constructor's page size without keeping its aspect ratio.
            PdfContentByte cb = writer.getDirectContentUnder();

            // stretch the image over the whole page
            image.scaleAbsolute(pageSize);

            // absolute positioning
            image.setAbsolutePosition(0, 0);

            // saveState and restoreState bracket the opacity and fill-colour changes so they do
            // not carry into later drawing on this layer.
            cb.saveState();

            // Transparency
            PdfGState gs1 = new PdfGState();
            // The image is drawn at 70% opacity and white at 90% on top of it, so roughly 0.7 ×
            // 0.1 = 0.07 of the image stays visible, which gives a faint tint.
            gs1.setFillOpacity(0.7f);
            cb.setGState(gs1);
            try {
                cb.addImage(image);
            } catch (DocumentException e) {
                // A failed addImage is only printed, and the white overlay is still drawn.
                e.printStackTrace();
            }
            // The overlay uses the document's actual page size, while the image uses the size
            // given to the constructor.
            Rectangle rect = document.getPageSize();
            cb.setColorFill(BaseColor.WHITE);
            cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
            // Transparency
            PdfGState gs2 = new PdfGState();
            gs2.setFillOpacity(0.9f);
            cb.setGState(gs2);
            cb.fill();

            cb.restoreState();
        }
    }

}
