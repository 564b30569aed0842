/*
 * Declares callbacks to read the current editor, commit text and refresh shift-key state.
 */
package kb.official.ne1;

import android.view.inputmethod.EditorInfo;

interface ComposeSequencing {
    EditorInfo getCurrentInputEditorInfo();

    void onText(CharSequence charSequence);

    void updateShiftKeyState(EditorInfo editorInfo);
}
