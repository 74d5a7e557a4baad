package com.obmelor.fswy.input;

/**
 * What the Unity side asks of the input box: where it sits, how big its text is, which keyboard
 * it opens and which field it belongs to.
 */
public class InputDialogSetting {
    /** Id of the Unity input field the text goes back to. */
    private int fromId;
    /** Unity TouchScreenKeyboardType: 0 default, 1 ASCII, 2 numbers and punctuation, 3 URL,
     * 4 number pad, 5 phone pad, 6 name/phone pad, 7 e-mail, 8 social, 9 search. */
    private int keyboardType;
    private int x;
    private int y;
    /** Text size in pixels. */
    private int fontSize;
    /** Android Gravity flags for the text. */
    private int gravity;
    /** Box width in pixels; 0 or less wraps the text. */
    private int width;
    private String text;
    /** 0 dark box with white text, 1 white box with black text. */
    private int bgcolor;

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }
}
