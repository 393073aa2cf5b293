/*
 * Renders an account's transaction history as rows showing user, comments, balance and date, plus
 * a signed, coloured amount with a credit or debit icon. Each position inflates a fresh row and
 * picks green with the credit icon, or red with the debit icon, by entry type. The row is then
 * tagged with its TransactionHistoryBean. getItem returns null and every id is 0.
 */
package com.altefen.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.altefen.R;
import com.altefen.bean.TransactionHistoryBean;
import com.altefen.controls.ResizingImageView;

import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference; the count and the rows both index it.
     */
    private List<TransactionHistoryBean> _transactionHistoryBean;
    private LayoutInflater adapInf;
    private Context ctx;

    public TransactionHistoryAdapter(Context c, List<TransactionHistoryBean> transactionHistoryBean) {
        _transactionHistoryBean = transactionHistoryBean;
        adapInf = LayoutInflater.from(c);
        this.ctx = c;
    }

    @Override
    public int getCount() {
        return _transactionHistoryBean.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout currentLayout = (RelativeLayout) adapInf.inflate(R.layout.myaccount_detail_row, parent, false);

        TextView username = currentLayout.findViewById(R.id.tv_username);
        ResizingImageView transactTye_credit = currentLayout.findViewById(R.id.transactTye_credit);
        ResizingImageView transactTye_debit = currentLayout.findViewById(R.id.transactTye_debit);
        TextView comments = currentLayout.findViewById(R.id.tv_comments);
        TextView amount = currentLayout.findViewById(R.id.tv_amount);
        TextView balance = currentLayout.findViewById(R.id.tv_balance);
        TextView t_date = currentLayout.findViewById(R.id.tv_trans_date);

        // Read once per row to choose how the colour resource is resolved below.
        int currentApiVersion = Build.VERSION.SDK_INT;

        TransactionHistoryBean transactionHistoryBean = _transactionHistoryBean.get(position);

        username.setText(transactionHistoryBean.getUserName());
        comments.setText(transactionHistoryBean.getComments());
        balance.setText("Bal: " + transactionHistoryBean.getBalanceString());
        t_date.setText(transactionHistoryBean.getFormattedDate());

        // Matched case-insensitively, so 'CREDIT' counts, and the entry type must not be null. Any
        // other type sets no amount text or colour and leaves both icons as the layout declares
        // them.
        if (transactionHistoryBean.getEntryType().equalsIgnoreCase("Credit")) {
            // API level 23 and up resolve the colour through ContextCompat, and older levels use
            // Resources.getColor directly. Both yield the same green.
            if(currentApiVersion >= Build.VERSION_CODES.M) {
                // get(Context, int)
                amount.setTextColor(ContextCompat.getColor(ctx, R.color.colorGreen));
            } else {
                // getColor(int)
                amount.setTextColor(ctx.getResources().getColor(R.color.colorGreen));
            }

            transactTye_credit.setVisibility(View.VISIBLE);
            transactTye_debit.setVisibility(View.GONE);
            // Credits show the bean's preformatted amount string.
            amount.setText(transactionHistoryBean.getAmountString());
        } else if (transactionHistoryBean.getEntryType().equalsIgnoreCase("Debit")) {
            if(currentApiVersion >= Build.VERSION_CODES.M) {
                // get(Context, int)
                amount.setTextColor(ContextCompat.getColor(ctx, R.color.colorRed));
            } else {
                // getColor(int)
                amount.setTextColor(ctx.getResources().getColor(R.color.colorRed));
            }
            transactTye_debit.setVisibility(View.VISIBLE);
            transactTye_credit.setVisibility(View.GONE);
            // Debits show '-' before getAmount() in its own text form, not the formatted string
            // used for credits.
            amount.setText("-" + transactionHistoryBean.getAmount());
        }

        // The tag carries the bean for whoever handles the row.
        currentLayout.setTag(transactionHistoryBean);
        return currentLayout;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
