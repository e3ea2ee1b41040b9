/*
 * Base screen with a presenter. The presenter is created and attached in onCreate and detached in
 * onDestroy. ButterKnife binds the layout each time setContentView is called.
 */
package com.zalralor.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen with a presenter: the activity is the presenter's view from creation to destruction,
 * and its layout's views are bound by ButterKnife once the content view is set.
 */
public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity {

	protected P presenter;
	protected Unbinder unbinder;

	protected abstract P createPresenter();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = createPresenter();
		// Unchecked cast: the subclass must itself implement V, or the presenter holds an object
		// of the wrong type.
		presenter.attachView((V) this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding must follow the inflation, so the annotated views already exist.
		unbinder = ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy() {
		// The presenter is detached first so it keeps no reference to the destroyed activity.
		// unbinder stays null if setContentView was never called.
		presenter.detachView();
		if (unbinder != null) {
			unbinder.unbind();
		}
		super.onDestroy();
	}
}
