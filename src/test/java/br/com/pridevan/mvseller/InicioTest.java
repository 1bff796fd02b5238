/*
 * Runs without the test service. It checks the first launch: the splash opens settings in
 * first-run mode, sets the start flag and creates the database tables. It also checks that every
 * activity declared in the manifest can be built and has a content view.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import br.com.pridevan.mvseller.database.SQLiteHelper;
import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.ConfigActivity;
import br.com.pridevan.mvseller.mvseller.Pedido;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends Teste {

	@Test
	public void primeiraExecucaoCriaAsTabelasEAbreAConfiguracao() {
		ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);

		Intent intent = proxima(splash);
		assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("init", false));
		// The start flag is set by the splash on a first run.
		assertTrue(Aplicacao.isStart);

		// Reads the table names from sqlite_master and checks that the seven core tables exist;
		// other tables may also be present.
		SQLiteDatabase db = new SQLiteHelper(contexto()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		Set<String> tabelas = new HashSet<String>();
		while (c.moveToNext())
			tabelas.add(c.getString(0));
		c.close();
		for (String tabela : new String[] {"pedido", "pedido_item", "pedido_formas", "produto", "cliente", "vendedor", "formas_pgto"})
			assertTrue(tabela, tabelas.contains(tabela));
	}

	@Test
	public void todaActivityDoManifestoAbre() throws Exception {
		// Some screens read the shared current order when created (VisualizarPedido uses its
		// number as the title), so an empty order is set first.
		Aplicacao.pedido = new Pedido();
		ActivityInfo[] activities = contexto().getPackageManager()
				.getPackageInfo(contexto().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Counting the declared activities means adding or removing one breaks this test until the
		// number is updated.
		assertEquals(12, activities.length);
		for (ActivityInfo info : activities) {
			// Each activity is built with an empty intent and no extras, so each screen must start
			// without its usual arguments.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
			assertFalse(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content) == null);
		}
	}
}
