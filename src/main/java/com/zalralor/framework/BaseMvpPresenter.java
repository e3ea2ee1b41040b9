/*
 * Holds a screen's view between attachView and detachView; view is null before the first and after
 * the second.
 */
package com.zalralor.framework;

/**
 * A screen's presenter; it holds its view while attached.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {

	protected V view;

	public void attachView(V view) {
		this.view = view;
	}

	public void detachView() {
		view = null;
	}
}
