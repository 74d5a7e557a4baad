/*
 * Show builds a Dialog holding one single-line EditText, which is styled and placed from
 * InputDialogSetting. It stores both in fields and opens the keyboard. A text watcher reports each
 * change with the current fromId, and the dismiss listener reports the final text with the id
 * captured when that box opened. Hide closes the keyboard and dismisses the dialog, which fires
 * that listener. The done key and a touch outside end the box the same way. The fields track only
 * the latest box, so an older box's dismissal never clears a newer one.
 */
package com.obmelor.fswy.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * A native text box laid over the Unity view at the place the game asks for, with the soft
 * keyboard open. Every change is sent to Unity as SdkGameObject.OnInputTextChanged and the final
 * text, when the box closes, as SdkGameObject.OnInputDialogFinished; both carry
 * {"fromId":int,"text":String}. Call on the UI thread.
 */
public class InputDialogManager {
    private static final String UNITY_OBJECT = "SdkGameObject";
    private static final InputDialogManager instance = new InputDialogManager();

    /**
     * The box currently open, or null when none is open; Hide reads it, and the dismiss listener
     * clears it.
     */
    private Dialog dialog;
    private EditText editText;
    /**
     * Overwritten by each Show and read by the text-change sends.
     */
    private int fromId;

    private InputDialogManager() {
    }

    public static InputDialogManager GetInstance() {
        return instance;
    }

    public void Show(Activity activity, InputDialogSetting setting) {
        // A box still open is dismissed first, so its OnInputDialogFinished is sent with its own
        // id before the new fromId is set.
        Hide();
        final int id = setting.getFromId();
        fromId = id;

        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(true);

        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        // The size is in pixels, not sp; a size of 0 or less falls back to 32px.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, setting.getFontSize() > 0 ? setting.getFontSize() : 32);
        // A gravity of 0 means unset and gives start-aligned, vertically centred text.
        input.setGravity(setting.getGravity() != 0 ? setting.getGravity() : Gravity.START | Gravity.CENTER_VERTICAL);
        input.setInputType(inputTypeOf(setting.getKeyboardType()));
        input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // A bgcolor of 1 gives a white box with black text; any other value gives black at alpha
        // 204 of 255 (80%) with white text.
        if (setting.getBgcolor() == 1) {
            input.setBackgroundColor(Color.WHITE);
            input.setTextColor(Color.BLACK);
        } else {
            input.setBackgroundColor(Color.argb(204, 0, 0, 0));
            input.setTextColor(Color.WHITE);
        }
        String text = setting.getText() == null ? "" : setting.getText();
        // Set before the watcher is added, so the initial text is not reported as a change.
        input.setText(text);
        // Puts the caret after the initial text.
        input.setSelection(text.length());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the fromId field, which is the latest Show's id.
                send("OnInputTextChanged", s.toString());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Some keyboards send an Enter key event instead of the done action, so both close
                // the box.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Hide();
                    return true;
                }
                return false;
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Uses the captured id rather than the field, so a box dismissed after a newer one
                // opened still reports its own id.
                send(id, "OnInputDialogFinished", input.getText().toString());
                // The fields are cleared only if they still point at this box; a newer Show may
                // already have replaced them.
                if (dialog == d) {
                    dialog = null;
                    editText = null;
                }
            }
        });
        d.setContentView(input);

        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // No dimming, so the Unity view stays fully visible behind the box.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // ADJUST_PAN shifts the window to keep the box above the keyboard instead of resizing
            // the window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            WindowManager.LayoutParams lp = window.getAttributes();
            // x and y are pixel offsets from the top-left corner of the screen area.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = setting.getX();
            lp.y = setting.getY();
            // A width of 0 or less lets the box wrap its content.
            lp.width = setting.getWidth() > 0 ? setting.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Stored before show so that a Hide call arriving during showing finds it.
        dialog = d;
        editText = input;
        d.show();
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void Hide() {
        Dialog d = dialog;
        if (d == null) {
            return;
        }
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        // Dismissing fires the listener, which clears the fields; a box that is not showing fires
        // no listener, so they are cleared here.
        if (d.isShowing()) {
            d.dismiss();
        } else {
            dialog = null;
            editText = null;
        }
    }

    private void send(String method, String text) {
        send(fromId, method, text);
    }

    private void send(int id, String method, String text) {
        try {
            JSONObject json = new JSONObject();
            json.put("fromId", id);
            json.put("text", text);
            // For example, fromId 3 with text "abc" sends {"fromId":3,"text":"abc"} to
            // SdkGameObject.
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 allows signed decimals such as "-1.5", while 4 allows digits only; 1, 8, 9 and any
     * unknown value give plain text.
     */
    private static int inputTypeOf(int keyboardType) {
        switch (keyboardType) {
            case 2:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            case 3:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case 4:
                return InputType.TYPE_CLASS_NUMBER;
            case 5:
                return InputType.TYPE_CLASS_PHONE;
            case 6:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            case 7:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case 1:
            case 8:
            case 9:
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
