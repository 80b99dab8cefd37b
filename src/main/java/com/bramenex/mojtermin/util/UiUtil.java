/*
 * Static helpers for form validation, keyboard hiding, modal alert dialogs and HTML-style escaping
 * of text. Each dialog method builds a non-cancelable AlertDialog, shows it, and stores it in one
 * shared static map under its fixed integer id. Button handlers, or removeAllDialogs, take the
 * entry out of the map and dismiss the dialog if it is still showing. Showing a second dialog with
 * the same id replaces the map entry, and the earlier dialog is not dismissed through the map. The
 * validators return booleans, and isEmpty also marks the field with an error.
 */
package com.bramenex.mojtermin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bramenex.mojtermin.MainActivity;
import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.listeners.TermsAndConditionsAcceptListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UiUtil {

    /**
     * Map keys for the dialogs map, one per dialog kind, so each kind can be looked up and
     * dismissed on its own.
     */
    private static final int activateAccountDialog = 0;
    private static final int termsAndConditionsDialog = 1;
    private static final int enableLocationDialog = 2;
    private static final int forceUpdateDialog = 3;
    private static final int notAllowedToBookDialog = 4;

    /**
     * Shared across every activity that calls these methods, and keeps each shown dialog
     * referenced until its id is removed.
     */
    private static Map<Integer, AlertDialog> dialogs = new HashMap<>();

    private static void addDialog(int id, AlertDialog dialog) {
        dialogs.put(id, dialog);
    }

    private static void removeDialog(int id) {
        // remove returns null for an unknown id, and dismiss runs only while the dialog is
        // showing, so repeated calls or calls after the dialog has closed do nothing further.
        AlertDialog dialog = dialogs.remove(id);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void removeAllDialogs() {
        // Copies the keys first because removeDialog changes the map, and iterating keySet
        // directly while removing would throw ConcurrentModificationException.
        Set<Integer> ids = new HashSet<>(dialogs.keySet());
        for (int id : ids) {
            removeDialog(id);
        }
    }

    public static boolean isAlphanumericAndAtLeastOneBigLetterAndSpecialCharacter(String sequence) {
        // Requires at least one ASCII letter, one digit and one character that is neither, such as
        // a space or "!". A null argument throws NullPointerException here.
        if (!(sequence.matches(".*[A-Za-z].*")&&sequence.matches(".*[0-9].*")&&sequence.matches(".*[^A-Za-z0-9].*"))) {
            return false;
        }
        // Character.isUpperCase also accepts non-ASCII capitals. Example: "abc1!" passes the regex
        // checks but finds no capital, so false; "Abc1!" returns true at index 0.
        for (int i = 0; i < sequence.length(); i++) {
            if (Character.isUpperCase(sequence.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        // Full match against Android's built-in email pattern, not a partial find.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEmpty(EditText editText, String message) {
        boolean isEmpty = false;
        // Trimmed, so input made only of spaces counts as empty. True means the field failed, the
        // reverse sense of the validators above.
        String input = editText.getText().toString().trim();
        if (input.isEmpty()) {
            editText.setError(message);
            editText.requestFocus();
            isEmpty = true;
        }
        return isEmpty;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Only hide when some view has focus
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void activationEmailSent(Activity activity){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.activate_account_title))
                .setMessage(activity.getString(R.string.activate_account_message))
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    // The dialog's own button press closes it; this call mainly drops the map
                    // entry.
                    removeDialog(activateAccountDialog);
                }).setCancelable(false);
        AlertDialog alertDialog = dialog.show();
        addDialog(activateAccountDialog, alertDialog);
    }

    public static void termsAndConditionsAlert(Activity activity, TermsAndConditionsAcceptListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Inflated with no parent because the dialog supplies the container through setView.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_terms_and_conditions, null);
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        Button btnOk = dialogView.findViewById(R.id.btnTermsOk);
        // A button inside a custom view does not close the dialog by itself, so removeDialog
        // dismisses it before the listener is told the terms were accepted.
        btnOk.setOnClickListener(view -> {
            removeDialog(termsAndConditionsDialog);
            listener.acceptTermsAndConditions();
        });
        TextView tvMoreInfoLink = dialogView.findViewById(R.id.tvTermsReadMore);
        // Both links open the page externally and leave the dialog open, so the user must still
        // press OK.
        tvMoreInfoLink.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://clinic-app.example/terms.html#terms"));
            activity.startActivity(browserIntent);
        });
        TextView tvAdditionalInfoLink = dialogView.findViewById(R.id.tvPrivacyReadMore);
        tvAdditionalInfoLink.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://clinic-app.example/terms.html#privacy"));
            activity.startActivity(browserIntent);
        });
        AlertDialog alertDialog = dialog.show();
        addDialog(termsAndConditionsDialog, alertDialog);
    }

    public static void enableLocationPopUp(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.location_network_not_enabled))
                .setPositiveButton(activity.getResources().getString(R.string.open_location_settings),
                        (dialogInterface, i) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The outcome comes back to the activity's onActivityResult under
                            // MainActivity.REQUEST_CODE_LOCATION.
                            activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_LOCATION);
                            removeDialog(enableLocationDialog);
                        })
                .setNegativeButton(activity.getString(R.string.cancel), (dialogInterface, i) -> {
                    removeDialog(enableLocationDialog);
                }).setCancelable(false);
        AlertDialog alertDialog = dialog.show();
        addDialog(enableLocationDialog, alertDialog);
    }

    public static void forceUpdateDialog(String latestForcedVersion, Activity activity){
        // Compares strings character by character, not as numbers: "1.0.2" shows the dialog, while
        // "1.0.1" and "1.0.0" do not.
        if(latestForcedVersion.compareTo("1.0.1")>0){
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.update_mojdoktor))
                    .setMessage(activity.getString(R.string.update_mojdoktor_message))
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        // The handler never calls removeDialog, so this entry stays in the map
                        // until removeAllDialogs runs.
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.bramenex.mojtermin"));
                        activity.startActivity(viewIntent);
                    }).setCancelable(false);
            AlertDialog alertDialog = dialog.show();
            addDialog(forceUpdateDialog, alertDialog);
        }
    }

    public static void notAllowedToBookDialog(Activity activity){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.not_allowed_to_book_title))
                .setMessage(activity.getString(R.string.not_allowed_to_book_message))
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> removeDialog(notAllowedToBookDialog)).setCancelable(false);
        AlertDialog alertDialog = dialog.show();
        addDialog(notAllowedToBookDialog, alertDialog);
    }

    public static String reformatSpecialCharacters(String text) {
        // Null becomes an empty string. Example: "a<b & c" becomes "a<b &amp; c" after the first
        // step, then "a&lt;b &amp; c".
        if (text == null) {
            return "";
        }
        // Ampersands not already starting "amp;" are escaped first; doing this after the &lt;/&gt;
        // step would turn "&lt;" into "&amp;lt;". An existing "&lt;" is left as is, so the result
        // can keep other entities unescaped.
        return text.replaceAll("&(?!amp;)", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;");
    }
}
