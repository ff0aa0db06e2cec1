package cn.evtelix.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 输入框：左边输入，右边图标（下拉账号、显示密码等）
 */
public class EventEditText extends LinearLayout {

    /**
     * 输入框事件监听，v 为输入框或右侧图标
     */
    public interface EventEditTextListener {

        void beforeTextChanged(View v, CharSequence s, int start, int count, int after);

        void onTextChanged(View v, CharSequence s, int start, int before, int count);

        void afterTextChanged(View v, Editable s);

        void onFocusChange(View v, boolean hasFocus);

        void onViewClick(View v);
    }

    private EditText mEditText;
    private ImageView mRightImageView;
    private EventEditTextListener mListener;

    public EventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mRightImageView = new ImageView(context);
        mRightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics());
        addView(mRightImageView, new LayoutParams(imageWidth, LayoutParams.MATCH_PARENT));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mListener != null) {
                    mListener.beforeTextChanged(mEditText, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChanged(mEditText, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.afterTextChanged(mEditText, s);
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mListener != null) {
                    mListener.onFocusChange(v, hasFocus);
                }
            }
        });
        mRightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(v);
                }
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public void setEventEditTextListener(EventEditTextListener listener) {
        mListener = listener;
    }
}
