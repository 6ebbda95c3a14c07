/*
 * Recomputes the current balance on PatientEdit whenever the watched text changes: last balance
 * plus fees minus payment, written into the current balance field. Each of the three fields counts
 * as zero when empty. Text that Float cannot parse shows an alert and also counts as zero.
 */
package com.galvotro.apps.patient;

import android.text.Editable;
import android.text.TextWatcher;
import com.galvotro.apps.res.StringIds;

final class PatientEditBalanceWatcher implements TextWatcher {
	  
    private final PatientEdit edit;
    
    PatientEditBalanceWatcher(PatientEdit instance) {
    	edit = instance;
    }
    
    
	public final void afterTextChanged(Editable s) {
		// Do nothing

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		String nullHolder = "";
		
		String lastBalance = edit.lastBalanceField.getText().toString();
		
		// Empty text becomes "0" so that it parses to zero instead of raising the invalid-number
		// alert.
		if (lastBalance.equalsIgnoreCase(nullHolder))
		{
			lastBalance = "0";
		}
		
		Float lastBalanceValue = (float) 0;
		
		// On a parse failure the value stays at 0 after the alert, so a balance is still computed
		// and written.
		try {
			lastBalanceValue = new Float(lastBalance);
		} catch (NumberFormatException ex) {

			edit.showAlert(
					StringIds.invalidNumberTitle,
					"Please enter number or digits for the Last Balance");

		}			
		
		String fees = edit.feesField.getText().toString();

		if (fees.equalsIgnoreCase(nullHolder))
		{
			fees = "0";
		}

		Float feesValue = (float) 0;

		try {
			feesValue = new Float(fees);
		} catch (NumberFormatException ex) {

			edit.showAlert(
					StringIds.invalidNumberTitle,
					"Please enter number or digits for the Fees for this visit");

		}			

		String newVisitPayment = edit.paymentField.getText().toString();

		if (newVisitPayment.equalsIgnoreCase(nullHolder))
		{
			newVisitPayment = "0";
		}

		Float newVisitPaymentValue = (float) 0;

		try {
			newVisitPaymentValue = new Float(newVisitPayment);
		} catch (NumberFormatException ex) {

			edit.showAlert(
					StringIds.invalidNumberTitle,
					"Please enter number or digits for the Payment Made");

		}			

		// Example: last balance 10, fees 25 and payment 5 give 30.0, shown in the form that
		// Float.toString produces.
		Float balance = lastBalanceValue + feesValue - newVisitPaymentValue;

		edit.currentBalanceField.setText(balance.toString());

		
	}

}
