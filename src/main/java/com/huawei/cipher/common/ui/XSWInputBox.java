/*
 * Compound input view that reads hint text and two optional icons from XML attributes and inflates
 * an edit field and a clear button into itself. It wires them up in onFinishInflate. Text changes
 * toggle the clear button and the field's selected state and are forwarded to an optional
 * listener, and focus changes show or hide the clear button. The setters and keyboard helpers act
 * on the inner field and do nothing while it is unbound.
 */
package com.huawei.cipher.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.huawei.cipher.R;

public class XSWInputBox extends RelativeLayout
{
    private EditText inputEditText;

    private ImageButton inputClear;

    private Drawable markIcon;

    private Drawable clearIcon;

    private String inputHint;

    private InputMethodManager inputMethodManager;
    
    /**
     * 输入框内容改变后会产生 一个回调
     */
    public interface OnInputContentChangeListener
    {
        /**
         * Receives this box and the full new text after each change, including clears and
         * programmatic writes.
         */
        public void onContentChanged(View view, String content);
    }
    
    private OnInputContentChangeListener mContentChangeListener;
    
    public void setOnInputContentChangeListener(OnInputContentChangeListener listener)
    {
        mContentChangeListener = listener;
    }

    public XSWInputBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public XSWInputBox(Context context)
    {
        this(context, null);
    }

    /**
     * Attributes are read before inflation but applied to the inner views in onFinishInflate,
     * where those views are bound.
     */
    public XSWInputBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The array is recycled even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputBox, 0, 0);
        try
        {
            inputHint = ta.getString(R.styleable.InputBox_hintText);
            markIcon = ta.getDrawable(R.styleable.InputBox_markIcon);
            clearIcon = ta.getDrawable(R.styleable.InputBox_rightClearIcon);
        }
        finally
        {
            ta.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.base_xsw_input_box, this, true);

        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private OnClickListener clearInputContentListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            clearInputContent();
        }
    };

    /**
     * Makes the field focusable on each touch; returning false lets the field still handle the
     * touch itself.
     */
    private OnTouchListener touchInputBox = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            return false;
        }
    };

    /**
     * On gaining focus the clear button shows only if the field has text; on losing focus it
     * always hides.
     */
    private OnFocusChangeListener inputFocusChange = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                if (!TextUtils.isEmpty(inputEditText.getText().toString()))
                    inputClear.setVisibility(View.VISIBLE);
            }
            else
            {
                inputClear.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher inputContentChange = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Empty text hides the clear button and clears the selected state; any text shows the
            // button and sets selected, whether or not the field has focus.
            if (TextUtils.isEmpty(s))
            {
                inputClear.setVisibility(View.GONE);
                inputEditText.setSelected(false);
            }
            else
            {
                inputClear.setVisibility(View.VISIBLE);
                inputEditText.setSelected(true);
            }
            
            if (mContentChangeListener != null)
                mContentChangeListener.onContentChanged(XSWInputBox.this,s.toString());
            
        }
    };

    /**
     * Binds the inner views by id and applies the hint and icons read in the constructor; icons
     * left unset keep the layout's own drawables.
     */
    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();

        inputEditText = (EditText)findViewById(R.id.input_edittext);
        inputEditText.setOnFocusChangeListener(inputFocusChange);
        inputEditText.setOnTouchListener(touchInputBox);
        inputEditText.addTextChangedListener(inputContentChange);

        inputEditText.setHint(inputHint);

        if (markIcon != null)
        {
            inputEditText.setCompoundDrawablesWithIntrinsicBounds(markIcon, null, null, null);
        }

        inputClear = (ImageButton)findViewById(R.id.input_clear);
        inputClear.setOnClickListener(clearInputContentListener);

        if (clearIcon != null)
        {
            inputClear.setImageDrawable(clearIcon);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Forwards the enabled state to the two inner views only.
        if (inputEditText != null)
        {
            inputEditText.setEnabled(enabled);
        }
        if (inputClear != null)
        {
            inputClear.setEnabled(enabled);
        }
    }

    /**
     * 获取输入框里面的内容
     */
    public String getInputContent()
    {
        // Returns null when the field is unbound.
        return inputEditText != null ? inputEditText.getText().toString() : null;
    }

    /**
     * 设置输入框的内容
     */
    public void setInputContent(String inputText)
    {
        // Null or empty text is ignored, so clearing needs clearInputContent.
        if (!TextUtils.isEmpty(inputText))
        {
            if (inputEditText != null)
            {
                inputEditText.setText(inputText);
            }
        }
    }

    /**
     * 清空输入框内容
     */
    public void clearInputContent()
    {
        if (inputEditText != null)
        {
            // The watcher sees the resulting empty text, hides the clear button and notifies the
            // listener with "".
            inputEditText.setText(null);
        }
    }

    /**
     * 添加文本内容，并将光标移至文本末
     */
    public void setContent(String content)
    {
        if (inputEditText != null)
        {
            // Like setInputContent, but also moves the cursor to the end, so "abc" leaves the
            // cursor at 3.
            if (!TextUtils.isEmpty(content))
            {
                inputEditText.setText(content);
                inputEditText.setSelection(content.length());
            }
        }
    }

    /**
     * 设置整个输入框的背景资源
     */
    public void setBoxBackground(int bg_res)
    {
        this.setBackgroundResource(bg_res);
    }

    /**
     * 设置输入类型
     */
    public void setInputType(int type)
    {
        if (inputEditText != null)
        {
            inputEditText.setInputType(type);
        }
    }

    /**
     * 修改输入框的提示文本
     */
    public void setInputHint(String input_hint)
    {
        if (inputEditText != null)
        {
            inputEditText.setHint(input_hint);
        }
    }

    /**
     * 设置输入的最大长度
     */
    public void setMaxLength(int maxLength)
    {
        if (inputEditText != null)
        {
            // Replaces all existing filters with one length filter; a limit of 11 cuts longer
            // input to 11 characters.
            InputFilter[] fs = new InputFilter[1];
            fs[0] = new InputFilter.LengthFilter(maxLength);
            inputEditText.setFilters(fs);
        }
    }

    /**
     * 设置左侧输入框图标
     */
    public void setLeftMarkIcon(Drawable markIcon)
    {
        if (inputEditText != null)
        {
            inputEditText.setCompoundDrawablesWithIntrinsicBounds(markIcon, null, null, null);
        }
    }

    /**
     * 设置左侧输入框图标
     */
    public void setLeftMarkIcon(int iconResId)
    {
        if (inputEditText != null)
        {
            inputEditText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    /**
     * 设置右侧删除键图标
     */
    public void setRightClearIcon(Drawable clearIcon)
    {
        if (inputClear != null)
        {
            inputClear.setImageDrawable(clearIcon);
        }
    }

    /**
     * 设置右侧删除键图标
     */
    public void setRightClearIcon(int iconResId)
    {
        if (inputClear != null)
        {
            this.inputClear.setImageResource(iconResId);
        }
    }

    /**
     * Requests focus first, since showSoftInput acts on the focused view.
     */
    public void showSoftKeyBoard()
    {
        if (inputEditText != null)
        {
            inputEditText.requestFocus();// 强制获得焦点
            if (inputMethodManager != null)
            {
                inputMethodManager.showSoftInput(inputEditText, 0);
            }
        }
    }
    
    /**
     * Skipped when the input method is not active; HIDE_NOT_ALWAYS hides the keyboard through the
     * field's window token.
     */
    public void hideSoftKeyBoard()
    {
        if (inputMethodManager != null && inputMethodManager.isActive())
        {
            if (inputEditText != null)
            {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
