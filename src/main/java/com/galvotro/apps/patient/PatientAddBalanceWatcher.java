/*
 * Recomputes the current balance on the add patient screen as last balance plus fees minus payment
 * whenever the watched text changes. It reads all three fields each time and writes the sum into
 * the screen's current balance view.
 */
package com.galvotro.apps.patient;

import android.text.Editable;
import android.text.TextWatcher;
import com.galvotro.apps.res.StringIds;

final class PatientAddBalanceWatcher implements TextWatcher {

    private final PatientAdd screen;

    PatientAddBalanceWatcher(PatientAdd screen) {
        this.screen = screen;
    }

    /**
     * Only onTextChanged does work; this callback and beforeTextChanged are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty field counts as 0, and text that Float cannot parse shows an error dialog and
        // also counts as 0, so a balance is still shown after a bad keystroke.
        String sLastBalance = screen.lastBalanceView.getText().toString();
        if (sLastBalance.equalsIgnoreCase(""))
            sLastBalance = "0";
        Float lastbalance = new Float(0.0f);

        try {
            lastbalance = new Float(sLastBalance);
        } catch (NumberFormatException e) {
            Helpers.showMessageDialog(screen,
                    StringIds.numberErrorTitle, "Please enter number or digits for the Last Balance");
        }

        String sFees = screen.feesField.getText().toString();
        if (sFees.equalsIgnoreCase(""))
            sFees = "0";
        Float fees = new Float(0.0f);

        try {
            fees = new Float(sFees);
        } catch (NumberFormatException e) {
            Helpers
                    .showMessageDialog(screen,
                            StringIds.numberErrorTitle,
                            "Please enter number or digits for the Fees for this visit");
        }

        String sPayment = screen.paymentField.getText().toString();
        if (sPayment.equalsIgnoreCase(""))
            sPayment = "0";
        Float payment = new Float(0.0f);

        try {
            payment = new Float(sPayment);
        } catch (NumberFormatException e) {
            Helpers
                    .showMessageDialog(screen,
                            StringIds.numberErrorTitle,
                            "Please enter number or digits for the Payment Made");
        }

        // For example, last balance 100, fees 50 and payment 30 give 120.0, shown in
        // Float.toString form; a payment of 30.5 would show 119.5.
        Float currentBalance = 0.0f;
        currentBalance = lastbalance + fees - payment;

        screen.currentBalanceView.setText(currentBalance.toString());

    }

}
