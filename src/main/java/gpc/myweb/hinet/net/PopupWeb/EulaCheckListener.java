/*
 * Enables the agree and disagree buttons together only while the EULA check box is checked. It
 * reads the box itself rather than the callback argument.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.widget.CompoundButton;

final class EulaCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EULA eula;
	
	EulaCheckListener(EULA eula) {
		this.eula = eula;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(eula.checkBox.isChecked()) {
			eula.agreeButton.setEnabled(true);
			eula.disagreeButton.setEnabled(true);
		} else{
			eula.agreeButton.setEnabled(false);
			eula.disagreeButton.setEnabled(false);
		}
	}
}
