/*
 * Looks up the title, description and checkbox views by id in the bound source and assigns them to
 * a TwoLinesCheckBoxView's fields. It also forwards checkbox state changes to the target's
 * onCheckedChanged. bind returns an InnerUnbinder that keeps the checkbox view so unbind can
 * detach its listener and clear the fields.
 */
package com.zalralor.views;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.app_80075.R;

public class TwoLinesCheckBoxView$$ViewBinder<T extends TwoLinesCheckBoxView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.text_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'mTextViewDescription'");
    target.mTextViewDescription = finder.castView(view, R.id.text_description, "field 'mTextViewDescription'");
    // This one view feeds both a field and a method, so its description names both and the raw
    // view is kept for unbinding.
    view = finder.findRequiredView(source, io.rover.R.id.checkbox, "field 'mCheckBoxView' and method 'onCheckedChanged'");
    target.mCheckBoxView = finder.castView(view, io.rover.R.id.checkbox, "field 'mCheckBoxView'");
    unbinder.checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder that clears further bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TwoLinesCheckBoxView> implements Unbinder {
    private T target;

    View checkboxView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks cleared bindings, so unbind works once per bind and a repeat call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTextViewTitle = null;
      target.mTextViewDescription = null;
      ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
      target.mCheckBoxView = null;
    }
  }
}
