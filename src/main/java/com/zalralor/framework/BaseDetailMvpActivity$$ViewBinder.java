/*
 * Binds the view with id toolbar_view to the activity's toolbar field through findRequiredView,
 * which requires that view, and returns an InnerUnbinder holding the activity. Unbinding nulls the
 * field and drops the held activity, so a second unbind throws IllegalStateException.
 */
package com.zalralor.framework;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.app_80075.R;
import com.zalralor.views.ToolbarView;

public class BaseDetailMvpActivity$$ViewBinder<T extends BaseDetailMvpActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_view, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_view, "field 'toolbar'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder subclass whose unbind(T) clears
   * further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  public static class InnerUnbinder<T extends BaseDetailMvpActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
    }
  }
}
