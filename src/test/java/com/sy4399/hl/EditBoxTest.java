/*
 * Checks the edit box end to end. showeditBox opens a Cocos2dxEditBoxDialog placed from the string
 * arguments, and updateEditBox refills the same EditText. A keyboard action sends InputText and
 * closes the dialog. Pausing and resuming closes an open box with one CanelInput message. A
 * non-numeric argument throws before any new dialog appears.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditBoxTest {
	/**
	 * Walks from the dialog's content frame to the FrameLayout and then to its only EditText.
	 */
	private static EditText editText(Dialog dialog) {
		return (EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void editBoxSendsTextOrCancel() {
		ActivityController<MainActivity> controller = Game.start();
		MainActivity game = controller.get();
		// As asserted, the arguments are content, max length 10, left 20, top 30, text size 24,
		// width 300 and height 60.
		game.showeditBox("abc", "10", "20", "30", "24", "300", "60");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Cocos2dxEditBoxDialog && dialog.isShowing());
		EditText edit = editText(dialog);
		assertEquals("abc", edit.getText().toString());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(20, lp.leftMargin);
		assertEquals(30, lp.topMargin);
		assertEquals(300, lp.width);
		assertEquals(24f, edit.getTextSize(), 0f);

		game.updateEditBox("xyz", "10", "20", "30", "24", "300", "60");
		idle();
		assertEquals("xyz", edit.getText().toString());
		// The 12 typed characters are cut to 10 by the max length.
		edit.setText("hello world!");
		assertEquals("hello worl", edit.getText().toString());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("hello worl", unity("InputText").get(0));
		assertFalse(dialog.isShowing());

		game.showeditBox("abc", "10", "20", "30", "24", "300", "60");
		idle();
		Dialog second = ShadowDialog.getLatestDialog();
		// Pausing the activity dismisses the open box and reports one CanelInput message.
		controller.pause().resume();
		assertFalse(second.isShowing());
		assertEquals(1, unity("CanelInput").size());

		try {
			// The non-numeric size throws NumberFormatException, and no new dialog is shown, so
			// the latest dialog is still the second one.
			game.showeditBox("abc", "10", "20", "30", "big", "300", "60");
			fail();
		} catch (NumberFormatException expected) {
			idle();
			assertSame(second, ShadowDialog.getLatestDialog());
		}
	}
}
