/*
 * Shows a full-screen translucent dialog that holds one EditText, placed by margins and sized in
 * pixels from an EditBoxMessage. When the keyboard reports an action, the dialog sends the text to
 * Unity and closes. onCreate builds the view and then calls updateEditText. To change an open box,
 * call setEditBoxMessage and then updateEditText, and only after onCreate, because the EditText is
 * created there.
 */
package com.sy4399.hl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A borderless, transparent dialog over the game holding one EditText at the given place and size;
 * the keyboard's action sends the text to Unity (InputText) and closes it. The input values mean
 * what they mean in Cocos2d-x's edit box.
 */
public class Cocos2dxEditBoxDialog extends Dialog {
	/**
	 * Only inputFlag 1 adds a flag; any other value leaves plain text input.
	 */
	private static final int kEditBoxInputFlagSensitive = 1;

	/**
	 * Every int is used as given, with no range check: positions, size, width and height are
	 * pixels, and maxLength feeds a length filter.
	 */
	public static class EditBoxMessage {
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public int posx;
		public int posy;
		public int size;
		public int width;
		public int height;

		public EditBoxMessage(String content, int inputMode, int inputFlag, int returnType, int maxLength,
				int posx, int posy, int size, int width, int height) {
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.posx = posx;
			this.posy = posy;
			this.size = size;
			this.width = width;
			this.height = height;
		}
	}

	private EditBoxMessage mMessage;
	private EditText mInputEditText;

	public Cocos2dxEditBoxDialog(Context context, String title, String content, int inputMode, int inputFlag,
			int returnType, int maxLength, int posx, int posy, int size, int width, int height) {
		// The translucent full-screen theme leaves the game visible around the box.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mMessage = new EditBoxMessage(content, inputMode, inputFlag, returnType, maxLength, posx, posy, size, width, height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(getContext());
		mInputEditText = new EditText(getContext());
		layout.addView(mInputEditText);
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Single line (inputMode 6) is what plain text already is.
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (mMessage.inputFlag == kEditBoxInputFlagSensitive) {
			inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		mInputEditText.setInputType(inputType);
		// Values 1 to 4 choose the action key's label; any other value gets IME_ACTION_NONE.
		switch (mMessage.returnType) {
		case 1:
			mInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			break;
		case 2:
			mInputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
			break;
		case 3:
			mInputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			break;
		case 4:
			mInputEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
			break;
		default:
			mInputEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
			break;
		}
		// The listener ignores actionId and event, so any editor action sends the text (already
		// trimmed by the length filter) and returns true, which consumes the action.
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				AndroidCallbackUnity.getInstance().Callback("InputText", v.getText().toString());
				dismiss();
				return true;
			}
		});
		// This must run after mInputEditText exists; earlier, updateEditText would dereference
		// null.
		updateEditText();
	}

	/**
	 * This only swaps the values; nothing changes on screen until updateEditText runs.
	 */
	public void setEditBoxMessage(EditBoxMessage message) {
		mMessage = message;
	}

	/** Applies the current message's text, place, size and length to the box. */
	public void updateEditText() {
		// The EditBoxTest values give width 300 and height 60 as pixels, with posx 20 becoming
		// leftMargin 20 and posy 30 becoming topMargin 30.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mMessage.width, mMessage.height);
		lp.leftMargin = mMessage.posx;
		lp.topMargin = mMessage.posy;
		mInputEditText.setLayoutParams(lp);
		// COMPLEX_UNIT_PX makes size 24 a 24-pixel text size with no density scaling.
		mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMessage.size);
		// The filter set replaces any earlier one and runs before setText, so content is cut as
		// well: maxLength 10 turns "hello world!" into "hello worl".
		mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMessage.maxLength) });
		mInputEditText.setText(mMessage.content);
		// Places the cursor after the last character.
		mInputEditText.setSelection(mInputEditText.getText().length());
	}
}
