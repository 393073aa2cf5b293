/*
 * Binds the views of an UpdateTransSecurityQuestionAnswer screen into its fields and routes taps
 * on its save and cancel buttons to its save and cancel methods. The constructor looks up each
 * view by id under a root view and fails if one is missing. unbind clears those fields and
 * listeners again and may run only once.
 */
package com.altefen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altefen.R;

public class UpdateTransSecurityQuestionAnswer_ViewBinding implements Unbinder {
  private UpdateTransSecurityQuestionAnswer target;

  private View btSaveView;
  private View btCancelView;

  /**
   * Uses the window's decor view as the root, so the target's content view must already be set
   * when this runs.
   */
  public UpdateTransSecurityQuestionAnswer_ViewBinding(UpdateTransSecurityQuestionAnswer target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateTransSecurityQuestionAnswer_ViewBinding(final UpdateTransSecurityQuestionAnswer target,
                                                       View source) {
    this.target = target;

    target.ll_form_section = Utils.findRequiredViewAsType(source, R.id.ll_form_section, "field 'll_form_section'", LinearLayout.class);
    target.et_scrt_question = Utils.findRequiredViewAsType(source, R.id.et_scrt_question, "field 'et_scrt_question'", EditText.class);
    target.et_scrt_answer = Utils.findRequiredViewAsType(source, R.id.et_scrt_answer, "field 'et_scrt_answer'", EditText.class);
    target.et_confirm_scrt_answer = Utils.findRequiredViewAsType(source, R.id.et_confirm_scrt_answer, "field 'et_confirm_scrt_answer'", EditText.class);
    target.et_transaction_pin = Utils.findRequiredViewAsType(source, R.id.et_transaction_pin, "field 'et_transaction_pin'", EditText.class);
    View view;
    // The button is looked up once as a plain View so the same reference can be cast into the
    // field, kept for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'save'");
    target.bt_save = Utils.castView(view, R.id.bt_save, "field 'bt_save'", Button.class);
    btSaveView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before its reset runs on the
    // main thread, so quick repeat taps do not call save several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'bt_cancel' and method 'cancel'");
    target.bt_cancel = Utils.castView(view, R.id.bt_cancel, "field 'bt_cancel'", Button.class);
    btCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateTransSecurityQuestionAnswer target = this.target;
    // Clearing target before anything else makes a second unbind fail with this exception instead
    // of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_form_section = null;
    target.et_scrt_question = null;
    target.et_scrt_answer = null;
    target.et_confirm_scrt_answer = null;
    target.et_transaction_pin = null;
    target.bt_save = null;
    target.bt_cancel = null;

    // Removing the listeners stops the buttons from keeping the anonymous listeners, which capture
    // the target.
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;
  }
}
