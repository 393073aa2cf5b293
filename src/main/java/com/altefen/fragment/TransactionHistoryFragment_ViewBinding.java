/*
 * Connects TransactionHistoryFragment to its layout. The constructor looks up four views by id,
 * fails if any is missing or of the wrong type, and stores them in the fragment's annotated
 * fields. It also gives both date buttons a debounced click listener that calls onDateSelectClick.
 * unbind undoes all of this, and may be called only once.
 */
package com.altefen.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altefen.R;

public class TransactionHistoryFragment_ViewBinding implements Unbinder {
  private TransactionHistoryFragment target;

  private View viewDateEnd;

  private View viewDateStart;

  public TransactionHistoryFragment_ViewBinding(final TransactionHistoryFragment target,
      View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mProgressView'", ProgressBar.class);
    target.mStartDateView = Utils.findRequiredViewAsType(source, R.id.tv_fecha_start1, "field 'mStartDateView'", TextView.class);
    target.mEndDateView = Utils.findRequiredViewAsType(source, R.id.tv_fecha_end1, "field 'mEndDateView'", TextView.class);
    // Both buttons call the same handler, and the fragment tells them apart by view id. The view
    // references are kept so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.rl_buttons_date_start, "method 'onDateSelectClick'");
    viewDateStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateSelectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_buttons_date_end, "method 'onDateSelectClick'");
    viewDateEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateSelectClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransactionHistoryFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressView = null;
    target.mStartDateView = null;
    target.mEndDateView = null;

    // Removing the listeners drops the listener references that point back to the fragment.
    viewDateStart.setOnClickListener(null);
    viewDateStart = null;
    viewDateEnd.setOnClickListener(null);
    viewDateEnd = null;
  }
}
