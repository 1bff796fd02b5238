/*
 * Shows a dialog with the given title and message and one OK button that just closes it; the
 * context must be able to host a dialog.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Mensagem com o botão OK.
 */
public class Alerta {

	public void alertaComOk(String titulo, String mensagem, Context context){
		new AlertDialog.Builder(context)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setPositiveButton("OK", null)
				.show();
	}
}
