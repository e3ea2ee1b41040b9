/*
 * Builds a row from a layout inflated into this LinearLayout, then binds the title, description
 * and checkbox. It applies theme colours and fixed text sizes, and fills the text and initial
 * checked state from XML attributes. Checkbox toggles reach onCheckedChanged through the binding
 * and are passed to the single listener from setCheckChangeListener, if one is set. Both
 * constructors take an AttributeSet, so the view is always built with XML attributes.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

import io.rover.R;

/**
 * A custom view showing a title, a description and a checkbox
 */
public class TwoLinesCheckBoxView extends LinearLayout {

    @BindView(com.zalralor.app_80075.R.id.text_title)
    TextView mTextViewTitle;

    @BindView(com.zalralor.app_80075.R.id.text_description)
    TextView mTextViewDescription;

    @BindView(R.id.checkbox)
    CheckBox mCheckBoxView;

    private OnCheckChangedListener mListener;

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean isChecked);
    }

    public TwoLinesCheckBoxView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TwoLinesCheckBoxView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(final Context context, final AttributeSet attrs) {

        // With default style and resource both 0, only the given attrs and the theme supply
        // values; the finally block recycles the array even if inflation or binding fails.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView, 0, 0);

        try {
            // With attachToRoot true, inflate returns this view itself, so the background colour
            // set below lands on this LinearLayout.
            final View root = LayoutInflater.from(context).inflate(com.zalralor.app_80075.R.layout.view_two_lines_checkbox, this, true);
            ButterKnife.bind(this, root);

            root.setBackgroundColor(ThemeManager.get().getColor(com.zalralor.app_80075.R.string.K_CONTENT_BG_COLOR));

            mTextViewTitle.setTextSize(16);
            mTextViewTitle.setTextColor(ThemeManager.get().getColor(com.zalralor.app_80075.R.string.K_CONTENT_TITLE_COLOR));

            final String title = typedArray.getString(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkbox_title);
            // getString yields null for an absent attribute; that case and an empty value both
            // leave the title as an empty string.
            mTextViewTitle.setText(Utils.isEmpty(title) ? "" : title);

            mTextViewDescription.setTextSize(12);
            mTextViewDescription.setTextColor(ThemeManager.get().getColor(com.zalralor.app_80075.R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));

            final String description = typedArray.getString(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkbox_description);
            mTextViewDescription.setText(Utils.isEmpty(description) ? "" : description);

            ViewBuilder.checkBox(mCheckBoxView);
            final boolean defaultValueSelected = typedArray.getBoolean(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_checkbox_checked, false);
            // The listener is already wired by binding, so a true default fires onCheckedChanged,
            // but mListener is still null during construction and nothing is forwarded.
            mCheckBoxView.setChecked(defaultValueSelected);

        } finally {
            typedArray.recycle();
        }
    }

    @OnCheckedChanged(R.id.checkbox)
    void onCheckedChanged(boolean isChecked) {
        if (mListener != null) {
            mListener.onCheckChanged(isChecked);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setCheckChangeListener(final OnCheckChangedListener onCheckChangedListener) {
        mListener = onCheckChangedListener;
    }
}
