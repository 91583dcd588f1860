package com.zalvafen;

/** InputForm natijasini oluvchi: resultCode 1 - Ok, 2 - Bekor qilish. */
public interface DialogListener {

    void onDialogResult(int type, int resultCode, String text);
}
