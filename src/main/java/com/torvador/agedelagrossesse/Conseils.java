/*
 * Shows the advice page opened from the calculation screen: the html_conseils string resource
 * rendered as HTML in a WebView.
 */
package com.torvador.agedelagrossesse;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

public class Conseils extends Activity {

	private WebView wView;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
		
			setContentView(R.layout.les_conseils);

			wView= findViewById(R.id.idConseil);
			wView.loadDataWithBaseURL(null,getString(R.string.html_conseils),"text/html", "utf-8", null);
			wView.setBackgroundColor(0x00000000);
			// The background is set again according to API level: nearly transparent from
			// Honeycomb on, fully transparent before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {wView.setBackgroundColor(0x01000000);}
			else wView.setBackgroundColor(0x00000000);
			
	}
}
