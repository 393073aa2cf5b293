/*
 * Binds the receipt screen's views to fields of a ReceiptViewerActivity, and wires its three
 * floating buttons to the activity's save, share and close handlers. The constructor finds each
 * view by id under a source view, casts it to the expected type and stores it on the target. The
 * three clickable views are also kept here so that unbind can detach their listeners. unbind may
 * run only once, because a second call throws. After unbind the target's view fields are null, so
 * the activity must not touch them.
 */
package com.altefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.altefen.R;

public class ReceiptViewerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; it is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private ReceiptViewerActivity target;

  /**
   * This and the next two fields hold the save, share and close buttons as plain Views, so unbind
   * can clear their click listeners without going through the target.
   */
  private View btnSaveView;

  private View btnShareView;

  private View btnCloseView;

  public ReceiptViewerActivity_ViewBinding(ReceiptViewerActivity target) {
    // Searches from the window's decor view, which covers the whole activity content, so the
    // activity's layout must already be set when this is called.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiptViewerActivity_ViewBinding(final ReceiptViewerActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the error that is raised when the id is missing from the
    // layout or the view has a different type.
    target.imageViewPdf = Utils.findRequiredViewAsType(source, R.id.img_imageView, "field 'imageViewPdf'", ImageView.class);
    // Looked up as a plain View first so that the same instance can be cast into the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onBtnSave'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", FloatingActionButton.class);
    btnSaveView = view;
    // The debouncing listener filters rapid repeated taps, so a double tap does not run onBtnSave
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onBtnshare'");
    target.btn_share = Utils.castView(view, R.id.btn_share, "field 'btn_share'", FloatingActionButton.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnshare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'onBtnClose'");
    target.btn_close = Utils.castView(view, R.id.btn_close, "field 'btn_close'", FloatingActionButton.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClose();
      }
    });
    // The remaining TextViews only display receipt data, so they get no listener and need no field
    // in this class.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_transaction_date = Utils.findRequiredViewAsType(source, R.id.tv_transaction_date, "field 'tv_transaction_date'", TextView.class);
    target.tv_transaction_type = Utils.findRequiredViewAsType(source, R.id.tv_transaction_type, "field 'tv_transaction_type'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_source_account = Utils.findRequiredViewAsType(source, R.id.tv_source_account, "field 'tv_source_account'", TextView.class);
    target.tv_source_account_name = Utils.findRequiredViewAsType(source, R.id.tv_source_account_name, "field 'tv_source_account_name'", TextView.class);
    target.tv_benficiary_account_number = Utils.findRequiredViewAsType(source, R.id.tv_benficiary_account_number, "field 'tv_benficiary_account_number'", TextView.class);
    target.tv_benficiary_account_name = Utils.findRequiredViewAsType(source, R.id.tv_benficiary_account_name, "field 'tv_benficiary_account_name'", TextView.class);
    target.tv_benficiary_bank = Utils.findRequiredViewAsType(source, R.id.tv_benficiary_bank, "field 'tv_benficiary_bank'", TextView.class);
    target.tv_narration = Utils.findRequiredViewAsType(source, R.id.tv_narration, "field 'tv_narration'", TextView.class);
    target.tv_enquiry = Utils.findRequiredViewAsType(source, R.id.tv_enquiry, "field 'tv_enquiry'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceiptViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any second unbind fails at the check above.
    this.target = null;

    target.imageViewPdf = null;
    target.btn_save = null;
    target.btn_share = null;
    target.btn_close = null;
    target.tv_name = null;
    target.tv_transaction_date = null;
    target.tv_transaction_type = null;
    target.tv_amount = null;
    target.tv_source_account = null;
    target.tv_source_account_name = null;
    target.tv_benficiary_account_number = null;
    target.tv_benficiary_account_name = null;
    target.tv_benficiary_bank = null;
    target.tv_narration = null;
    target.tv_enquiry = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, each of which
    // references the activity.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
