/*
 * Shows a transaction receipt passed in as a serialized TransactionReceiptBean and lets the user
 * share, save or close it. onCreate binds the views and reads the bean, and onStart fills the text
 * views from it. The share and save handlers render the rl_image container into a bitmap through
 * getBitmapFromView. Sharing writes that bitmap as a PNG in the cache directory and keeps it in
 * file, which the close handler deletes before finishing with RESULT_CANCELED.
 */
package com.altefen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;
import com.altefen.R;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.services.ReceiptService;
import com.altefen.tools.ImageFileUtils;
import com.altefen.tools.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReceiptViewerActivity extends AppCompatActivity {

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_transaction_date)
    TextView tv_transaction_date;
    @BindView(R.id.tv_transaction_type)
    TextView tv_transaction_type;

    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_source_account)
    TextView tv_source_account;
    @BindView(R.id.tv_source_account_name)
    TextView tv_source_account_name;

    @BindView(R.id.tv_benficiary_account_number)
    TextView tv_benficiary_account_number;
    @BindView(R.id.tv_benficiary_account_name)
    TextView tv_benficiary_account_name;
    @BindView(R.id.tv_benficiary_bank)
    TextView tv_benficiary_bank;

    @BindView(R.id.tv_narration)
    TextView tv_narration;
    @BindView(R.id.tv_enquiry)
    TextView tv_enquiry;

    @BindView(R.id.img_imageView)
    ImageView imageViewPdf;
    /**
     * Set by generateReceipt to the path ReceiptService returns for NIP receipts; other types
     * leave it empty.
     */
    private String imageUrl = "";
    private RelativeLayout rl_image;
    @BindView(R.id.btn_share)
    FloatingActionButton btn_share;

    @BindView(R.id.btn_save)
    FloatingActionButton btn_save;
    @BindView(R.id.btn_close)
    FloatingActionButton btn_close;
    private Bitmap bitmap;
    /**
     * Prefix for every saved or shared image. A timestamp and ".png" are appended to it.
     */
    private String fileName = "transactionreceipt_";
    /**
     * Last shared PNG, kept so onBtnClose can delete it. Each share replaces this reference, so
     * only the latest file is removed.
     */
    private File file;

    TransactionReceiptBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_viewer);
        // Must come after setContentView so the annotated fields find their views. rl_image has no
        // annotation and is looked up by hand on the next line.
        ButterKnife.bind(this);
        rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when no extras were sent, and the cast needs a
        // TransactionReceiptBean stored under "transactionObject".
        bean = (TransactionReceiptBean)bundle.getSerializable("transactionObject");
        bean.setLogo(getResources().getDrawable(R.drawable.ic_client_logo));
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Runs each time the activity becomes visible, so the views are refilled from bean, and a
        // NIP receipt's PDF is written, every time. A failure is only logged and leaves the fields
        // as they were.
        try {
            bindControls();
            generateReceipt();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindControls() {
        // The enum constant name plus " Transfer", so a NIP receipt reads "NIP Transfer".
        String transactionType = bean.getTransactionReceiptType().name() + " Transfer";
        // "hh" with "a" gives a 12-hour clock with an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        String transactionDate = simpleDateFormat.format(bean.getTransactionDate());
        // Shows only the first space-separated word of the source account name.
        tv_name.setText(Utils.splits(bean.getSourceAccountName(), " ")[0]);
        tv_transaction_date.setText(transactionDate);
        tv_transaction_type.setText(transactionType);
        // The amount is converted with Double.valueOf and then formatted with "NGR" passed as the
        // currency code.
        tv_amount.setText(Utils.formatCurrency(Double.valueOf(bean.getAmount()), "NGR"));
        tv_source_account.setText(Utils.maskStartString(bean.getSourceAccountNumber(), 7));
        tv_source_account_name.setText(bean.getSourceAccountName());
        tv_benficiary_account_number.setText(bean.getBeneficiaryAccountNumber());
        tv_benficiary_account_name.setText(bean.getBeneficiaryAccountName());
        tv_benficiary_bank.setText(bean.getBeneficiaryBank());
        tv_narration.setText(bean.getNarration());
        String enquiry = "";
        // With an email, the text offers both email and phone; without one, only the phone. For
        // example, an empty email gives "For further enquiries, please call " followed by the
        // phone value.
        if(!Utils.isNullOrEmpty(bean.getCustomerCareEmail()))
            enquiry  = "For further enquiries, please send an email to " + bean.getCustomerCareEmail() + " or ";
        else
            enquiry  = "For further enquiries, please ";
        enquiry += "call " + bean.getCustomerCarePhone();
        tv_enquiry.setText(enquiry);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.btn_share)
    public void onBtnshare(){
        try {
            // rl_image must already be laid out, because createBitmap rejects a zero width or
            // height.
            bitmap = getBitmapFromView(rl_image);
            //create file
            Date today = Calendar.getInstance().getTime();//getting date
            // The pattern uses no slashes or spaces, so it fits in a file name. Two taps within
            // the same second produce the same name and overwrite the file.
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_a");
            String date = sdf.format(today);
            file = new File(getCacheDir(),fileName + date + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            file.setReadable(true,false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The receiving app gets a content Uri from the FileProvider whose authority is
            // app_file_provider, so the cache file must sit under a path that provider exposes.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    ReceiptViewerActivity.this,
                    getString(R.string.app_file_provider),
                    file));
            intent.setType("image/png");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_save)
    public void onBtnSave(){
        try {
            bitmap = getBitmapFromView(rl_image);
            Date today = Calendar.getInstance().getTime();//getting date
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_a");
            String date = sdf.format(today);
            ImageFileUtils.saveImageToStorage(this,bitmap,fileName + date + ".png",null,null,null);
            // The success toast is reached only when saveImageToStorage returns without throwing.
            Toast.makeText(this,"File saved successfully",Toast.LENGTH_LONG).show();
        }catch (Exception e){
            // Any failure, including rendering the bitmap, is shown with its message in a long
            // toast.
            Toast.makeText(this,"Error occurred while saving file.\n" + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Static, so it needs no activity instance. The view must have a nonzero width and height, or
     * createBitmap throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // The white fill keeps transparent parts of the view opaque in the saved PNG.
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
    /**
     * Compresses the bitmap into an in-memory buffer, inserts it into MediaStore titled with
     * fileName, and parses the returned location string as the Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, fileName,null);
        return Uri.parse(path);
    }
    @OnClick(R.id.btn_close)
    public void onBtnClose(){
        try {
            // Removes the cached share image. A failure is only logged and closing goes ahead.
            if (file != null && file.exists())
                file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Closing always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Only NIP receipts produce a file; ReceiptService writes it under the cache directory and
     * returns the path stored in imageUrl.
     */
    private void generateReceipt() throws IOException, DocumentException {
        switch (bean.getTransactionReceiptType()) {
            case NIP:
                imageUrl = new ReceiptService().generateNIPTransactionReceipt(bean,getCacheDir());
                break;
            default:
                break;
        }
    }
}
