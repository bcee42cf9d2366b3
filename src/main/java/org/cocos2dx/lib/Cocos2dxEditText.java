/*
 * Single text box that Cocos2dxEditBox shows over the game to take keyboard input. show sets the
 * length limit, caret, colour, IME action and input type, then focuses the view and attaches
 * listeners; hide makes the edit box's text view invisible and detaches them. While the listeners
 * are attached, every edit forwards the whole text to Cocos2dxEditBox.onKeyboardInput, and on a
 * single-line box the IME action key hides the box. A layout listener added in initWithContext
 * estimates whether the soft keyboard is open, stores keyboard and visible heights in static
 * fields of Cocos2dxEditBox, and hides the box when the keyboard closes.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class Cocos2dxEditText extends EditText {
    private final String TAG = "Cocos2dxEditText";

    public Cocos2dxEditText(Context pContext) {
        super(pContext);
        initWithContext(pContext);
    }

    public Cocos2dxEditText(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        initWithContext(pContext);
    }

    public Cocos2dxEditText(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        initWithContext(pContext);
    }
    public Cocos2dxEditText(Cocos2dxActivity context) {
        super(context);
        initWithContext(context);
    }

    /**
     * Called from every constructor after the superclass constructor returns, so field
     * initializers such as mLineWidth and mLineColor already hold their values when the paint is
     * built.
     */
    public void initWithContext(Context pContext) {

        setBackground(null);
        setTextColor(Color.BLUE);

        // Screen height in pixels, later used as the keyboard-detection threshold in
        // onGlobalLayout.
        mScreenHeight = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        mPaint = new Paint();
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        mOrientation = getResources().getConfiguration().orientation;
        mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Sends the full current text, not just the change, on every edit.
            @Override
            public void afterTextChanged(Editable s) {

                Cocos2dxEditBox.getInstance().onKeyboardInput(s.toString());
            }
        };
        registerKeyboardVisible();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Chat mode skips the underline; otherwise a line mLineWidth thick is drawn at height
        // minus half the bottom padding minus the line width (height 100 and padding 20 put it at
        // y 88), starting at scrollX so it stays under the visible area when the text scrolls.
        if (!Cocos2dxEditBox.isChatMode()) {
            int paddingbottom = getPaddingBottom();
            canvas.drawLine(getScrollX(), getHeight() - paddingbottom / 2 - mLineWidth, getScrollX() + getWidth(), getHeight() - paddingbottom / 2 - mLineWidth, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            mTopMargin = 0;
        }

    }

    /**
     * pMaxLength becomes a LengthFilter that also applies to the preset text; confirmType and
     * inputType are strings matched exactly by setConfirmType and setInputType.
     */
    public void show(final String pText, final int pMaxLength, final boolean isMultiline, final boolean isFormatting, String confirmType, String inputType) {
        mIsMultiLine = isMultiline;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMaxLength)});
        setText(pText);
        // If the filter shortened the text, the caret goes to the end of what was kept; e.g. limit
        // 5 and text abcdefg leave abcde with the caret at 5.
        if (getText().length() >= pText.length()) {
            setSelection(pText.length());
        } else {
            setSelection(getText().length());
        }
        if (Cocos2dxEditBox.isChatMode()) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(Color.BLACK);
        }
        setConfirmType(confirmType);
        setInputType(inputType, mIsMultiLine);
        setVisibility(View.VISIBLE);
        this.requestFocus();
        // Listeners go on last, and hide removes them, so after a hide the preset text set above
        // is not reported as keyboard input.
        addListeners();
    }

    public void hide() {
        // Hides the edit box's mEditText, which need not be this view, then detaches this view's
        // listeners.
        Cocos2dxEditBox.getInstance().mEditText.setVisibility(View.INVISIBLE);
        removeListeners();
    }

    /**
     * Each known confirm type sets its IME action together with IME_FLAG_NO_EXTRACT_UI, which
     * keeps the input method out of its full-screen extract editor, and stores the matching
     * localized label in mButtonTitle. An unknown type clears the label, logs an error and leaves
     * the IME options unchanged.
     */
    private void setConfirmType(String confirmType) {
        if (confirmType.contentEquals("done"))
        {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            Cocos2dxEditBox.getInstance().mButtonTitle = Cocos2dxEditBox.getActivity().getResources().getString(R.string.done);
        }
        else if (confirmType.contentEquals("next"))
        {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            Cocos2dxEditBox.getInstance().mButtonTitle = Cocos2dxEditBox.getActivity().getResources().getString(R.string.next);
        }
        else if (confirmType.contentEquals("search"))
        {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
            Cocos2dxEditBox.getInstance().mButtonTitle = Cocos2dxEditBox.getActivity().getResources().getString(R.string.search);
        }
        else if (confirmType.contentEquals("go"))
        {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
            Cocos2dxEditBox.getInstance().mButtonTitle = Cocos2dxEditBox.getActivity().getResources().getString(R.string.go);
        }
        else if (confirmType.contentEquals("send"))
        {
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
            Cocos2dxEditBox.getInstance().mButtonTitle = Cocos2dxEditBox.getActivity().getResources().getString(R.string.send);
        } else {
            Cocos2dxEditBox.getInstance().mButtonTitle = null;
            Log.e(TAG, "unknown confirm type " + confirmType);
        }
    }

    /**
     * Only the text type honours isMultiline; number allows signed decimals, and an unknown type
     * is logged while the previous input type stays in effect.
     */
    private void setInputType(String inputType, boolean isMultiline) {
        if (inputType.contentEquals("text"))
        {
            if (isMultiline) {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
        else if (inputType.contentEquals("email"))
        {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else if (inputType.contentEquals("number"))
        {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if (inputType.contentEquals("phone"))
        {
            setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else if (inputType.contentEquals("password"))
        {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            Log.e(TAG, "unknown input type " + inputType);
        }
    }

    private void addListeners() {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only a single-line box closes on the IME action key; returning false leaves the
                // action to the default handling as well.
                if (!mIsMultiLine){
                    Cocos2dxEditBox.getInstance().hide();
                }
                return false;
            }
        });
        this.addTextChangedListener(mTextWatcher);
    }

    private void removeListeners() {
        setOnEditorActionListener(null);
        this.removeTextChangedListener(mTextWatcher);
    }

    private void registerKeyboardVisible() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r1 = new Rect();
                Cocos2dxEditBox.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r1);
                Rect r2 = new Rect();
                getWindowVisibleDisplayFrame(r2);
                // Bottom of the visible area is this view's visible frame height offset by the top
                // of the window's visible frame.
                int visibleHeight = r2.bottom - r2.top;
                // The keyboard counts as open when the root view reaches more than a quarter of
                // the screen height below this bottom; e.g. screen 2000, root 2000 and visible
                // bottom 1200 leave 800, above the 500 threshold.
                int visibleBottom = visibleHeight + r1.top;
                // screen height - (user app height + status + soft) =0, in some case > 0
                if (getRootView().getHeight() - visibleBottom > mScreenHeight / 4) {
                    // keyboard visible
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                } else {
                    // keyboard hidden
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        // Only the visible-to-hidden transition hides the box, so later layout
                        // passes with the keyboard closed do nothing more.
                        Cocos2dxEditBox.getInstance().hide();
                    }
                }
                if(keyboardVisible)
                {
                    // Keyboard height is the visible height last recorded while the keyboard was
                    // closed minus the current one; e.g. 1900 before and 1100 now give 800.
                    // handleKeyboardVisible runs on every layout pass while the keyboard stays
                    // open.
                    Cocos2dxEditBox.KeyBoardHeight = Cocos2dxEditBox.rootViewVisibleHeight - r1.height();
                    Cocos2dxEditBox.getInstance().handleKeyboardVisible();
                    Log.d("keyboard","=== open height=="+ Cocos2dxEditBox.KeyBoardHeight);
                }else {
                    // Recorded on each closed-keyboard layout as the baseline for the keyboard
                    // height above.
                    Cocos2dxEditBox.rootViewVisibleHeight = r1.height();
                }


            }
        });
    }

    private void setTopMargin(int px) {
        mTopMargin = px;
        Cocos2dxEditBox helper = Cocos2dxEditBox.getInstance();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.mEditText.getLayoutParams();
        layoutParams.topMargin = mTopMargin - getHeight();
        setLayoutParams(layoutParams);
        requestLayout();
    }

    private boolean keyboardVisible = false;
    private int mScreenHeight;
    private Paint mPaint;
    private int mLineColor = DARK_GREEN;
    private boolean mIsMultiLine = false;
    private float mLineWidth = 2;
    private TextWatcher mTextWatcher = null;
    private int mOrientation;
    private int mTopMargin = 0;

    private static final int DARK_GREEN = Color.parseColor("#1fa014");
    private static final int DARK_GREEN_PRESS = Color.parseColor("#008e26");

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Each touch first goes to DetectTouchUtils.viewOnTouch, and the result of normal dispatch
        // is returned.
        DetectTouchUtils.viewOnTouch("org.coco2dx", this, event);
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
