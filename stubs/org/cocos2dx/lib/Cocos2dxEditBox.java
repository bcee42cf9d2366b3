// Stand-in for the engine's (project-customised) edit box: the layout that holds the one
// Cocos2dxEditText and its confirm button, shown over the game while the player types.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class Cocos2dxEditBox extends RelativeLayout {
    public static int KeyBoardHeight = 0;
    public static int rootViewVisibleHeight = 0;
    private static Cocos2dxEditBox sThis;
    private static Cocos2dxActivity sActivity;
    private static boolean sChatMode = false;

    public Cocos2dxEditText mEditText;
    public String mButtonTitle;
    private final ScaleButton mButton;
    private boolean mIsSamsungZFold = false;
    String mText = "";

    public Cocos2dxEditBox(Cocos2dxActivity context) {
        super(context);
        sThis = this;
        sActivity = context;
        mEditText = new Cocos2dxEditText(context);
        mEditText.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mEditText, editParams);
        mButton = new ScaleButton(context);
        mButton.setVisibility(View.INVISIBLE);
        mButton.setOnClickListener(v -> hide());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mButton, buttonParams);
    }

    public static Cocos2dxEditBox getInstance() {
        return sThis;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static boolean isChatMode() {
        return sChatMode;
    }

    public void show(String defaultValue, int maxLength, boolean isMultiline, boolean confirmHold,
                     String confirmType, String inputType) {
        mText = defaultValue;
        mEditText.show(defaultValue, maxLength, isMultiline, confirmHold, confirmType, inputType);
        mButton.setText(mButtonTitle);
        mButton.setVisibility(mButtonTitle == null ? View.INVISIBLE : View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        mEditText.hide();
        mButton.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void onKeyboardInput(String text) {
        mText = text;
    }

    public void handleKeyboardVisible() {
        requestLayout();
    }

    public void showSamsungZFold() {
        mIsSamsungZFold = true;
    }

    public boolean getIsSamsungZFold() {
        return mIsSamsungZFold;
    }

    public void setChatTextColor(String textColor) {
        mEditText.setTextColor(Color.parseColor(textColor));
    }
}
