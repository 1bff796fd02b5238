/*
 * Shows the "Sobre" screen with a tappable web link, a phone field that places a call, and an
 * email field that only shows a toast. The action bar's up button closes the screen.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;

public class SobreActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		setContentView(R.layout.activity_sobre);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Sobre");

		TextView textView = (TextView) findViewById(R.id.activity_sobre_tvSite);
		textView.setClickable(true);
		// Without LinkMovementMethod, the anchor built by Html.fromHtml is drawn but does not
		// respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		String text = "Web: <a href='http://www.empresa.example'> www.empresa.example </a>";
		textView.setText(Html.fromHtml(text));

		TextView tvTelefone = (TextView) findViewById(R.id.activity_sobre_tvTelefone);
		tvTelefone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once instead of opening the dialer, and it needs
				// the CALL_PHONE permission.
				Intent sIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
				sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(sIntent);
			}
		});

		TextView tvEmail = (TextView) findViewById(R.id.activity_sobre_tvEmail);
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Toast.makeText(getApplicationContext(),
							"Em implementação...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.i("ERRO", e.getMessage());
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		// android.R.id.home is the up button enabled in onCreate. Returning false for any other
		// item leaves it to the default menu handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
}
