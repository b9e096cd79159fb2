// Stand-in for the support library's AlertDialog (short name b) and its Builder (b.a): hands on
// to the framework's android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class b extends android.app.AlertDialog {

    b(Context context) {
        super(context);
    }

    /** setView */
    public void a(View view) {
        setView(view);
    }

    /** The Builder: each call sets up the dialog it will hand out. */
    public static class a {

        private final b dialog;

        public a(Context context) {
            dialog = new b(context);
        }

        /** setMessage */
        public a a(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** setIcon */
        public a a(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        /** setCancelable */
        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** setPositiveButton */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** create */
        public b b() {
            // Each call gives back the one dialog made in the constructor, whereas the support
            // library's create() builds a new dialog every time.
            return dialog;
        }

        /** show */
        public b c() {
            dialog.show();
            return dialog;
        }
    }
}
