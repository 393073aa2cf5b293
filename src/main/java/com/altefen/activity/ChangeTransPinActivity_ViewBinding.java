/*
 * Binds the views of ChangeTransPinActivity's layout to its fields and routes clicks on the
 * switch, save and cancel buttons to switch_view, save and cancel. The constructor does every
 * lookup and wires every listener at once. It keeps the three clickable views in fields so unbind
 * can later detach their listeners. unbind clears everything and may be called only once per
 * binding.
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

public class ChangeTransPinActivity_ViewBinding implements Unbinder {
  private ChangeTransPinActivity target;

  private View btSwitchDefaultSectionView;

  private View btSaveView;

  private View btCancelView;

  /**
   * Uses the activity window's decor view as the root, so every id is searched across the whole
   * window content.
   */
  public ChangeTransPinActivity_ViewBinding(ChangeTransPinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeTransPinActivity_ViewBinding(final ChangeTransPinActivity target, View source) {
    this.target = target;

    View view;
    target.ll_form_section = Utils.findRequiredViewAsType(source, R.id.ll_form_section, "field 'll_form_section'", LinearLayout.class);
    target.ll_default_section = Utils.findRequiredViewAsType(source, R.id.ll_default_section, "field 'll_default_section'", LinearLayout.class);
    // The required lookups throw if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_switch_default_section, "field 'bt_switch_default_section' and method 'switch_view'");
    target.bt_switch_default_section = Utils.castView(view, R.id.bt_switch_default_section, "field 'bt_switch_default_section'", Button.class);
    btSwitchDefaultSectionView = view;
    // The debouncing listener ignores further clicks until the main thread has run its pending
    // post, so a quick double tap calls switch_view once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switch_view();
      }
    });
    target.et_old_pin = Utils.findRequiredViewAsType(source, R.id.et_old_pin, "field 'et_old_pin'", EditText.class);
    target.et_new_pin = Utils.findRequiredViewAsType(source, R.id.et_new_pin, "field 'et_new_pin'", EditText.class);
    target.et_confirm_new_pin = Utils.findRequiredViewAsType(source, R.id.et_confirm_new_pin, "field 'et_confirm_new_pin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'save'");
    target.bt_save = Utils.castView(view, R.id.bt_save, "field 'bt_save'", Button.class);
    btSaveView = view;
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
    ChangeTransPinActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_form_section = null;
    target.ll_default_section = null;
    target.bt_switch_default_section = null;
    target.et_old_pin = null;
    target.et_new_pin = null;
    target.et_confirm_new_pin = null;
    target.bt_save = null;
    target.bt_cancel = null;

    // Listeners are removed as well as fields cleared, because each anonymous listener holds the
    // activity and would keep it reachable from the views.
    btSwitchDefaultSectionView.setOnClickListener(null);
    btSwitchDefaultSectionView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;
  }
}
