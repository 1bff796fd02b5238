/*
 * Main order screen. It sets up a navigation drawer whose items open other activities or a
 * password-gated configuration screen, and an options menu that filters, sends or purges stored
 * orders. Each menu action first reloads the shared static Aplicacao.listaPedidos from PedidoDB.
 * It then either narrows that list and swaps in a fresh PedidoFragment, or works on the database.
 * Sending starts one Enviar AsyncTask per unsent order and counts the live tasks in enviando.
 * After a purge, or once the last send ends, RefreshPedidos restarts this activity so the screen
 * is built again from scratch.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.NavigationAdapter;
import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.fragments.PedidoFragment;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MVSellerMain extends ActionBarActivity
{
	private DrawerLayout layoutDrawer;
	private ActionBarDrawerToggleCompat drawerToggle;
	private ListView listDrawer;
	private LinearLayout linearDrawer;
	private RelativeLayout userDrawer;

	private NavigationAdapter navigationAdapter;

	/**
	 * Index of the last drawer item tapped; written to the saved state under LAST_POSITION and
	 * passed to hideMenus.
	 */
	private int lastPosition = 0;

	private View.OnClickListener userOnClick = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			layoutDrawer.closeDrawer(linearDrawer);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		setContentView(R.layout.mvseller_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		this.setTitle("MVSeller");

		listDrawer = (ListView) findViewById(R.id.listDrawer);
		linearDrawer = (LinearLayout) findViewById(R.id.linearDrawer);
		layoutDrawer = (DrawerLayout) findViewById(R.id.layoutDrawer);

		if (listDrawer != null)
			navigationAdapter = NavigationList.getNavigationAdapter(this);

		// Definir adaptador
		listDrawer.setAdapter(navigationAdapter);
		// A drawer tap stores its index, runs setFragmentList and closes the drawer.
		listDrawer.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle is also the drawer listener, so opening or closing the drawer invalidates the
		// options menu and onPrepareOptionsMenu runs again.
		drawerToggle = new ActionBarDrawerToggleCompat(this, layoutDrawer);
		layoutDrawer.setDrawerListener(drawerToggle);



		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Shows the order list at start under the tag pedido; replace removes any fragment already
		// in content_frame.
		FragmentManager fragm = getSupportFragmentManager();
		FragmentTransaction ft = fragm.beginTransaction();
		ft.replace(R.id.content_frame, new PedidoFragment(), "pedido").commit();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, including after RefreshPedidos restarts the activity or another
		// activity returns, so a new PedidoFragment always replaces the current one.
		new Aplicacao(getApplicationContext());
		FragmentManager fragm3 = getSupportFragmentManager();
		FragmentTransaction ft3 = fragm3.beginTransaction();
		ft3.replace(R.id.content_frame, new PedidoFragment(), "pedido").commit();
		super.onResume();
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title)
	{
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("LAST_POSITION", lastPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// The toggle handles taps on the home icon; every other item falls through to the switch.
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		else
		{
			// The full set of stored orders is reloaded before any action, so each filter starts
			// from all orders. For example, with order A sent and B unsent, choosing "Somente
			// enviados" and then "Somente não enviados" shows B rather than an empty list.
			PedidoDB db = new PedidoDB(getApplicationContext());
			Aplicacao.listaPedidos = db.carregar(0L);
			db.fechar();

			switch (item.getItemId())
			{
			case 1:
				ArrayList<Pedido> enviados = new ArrayList<Pedido>();
				for (int i = 0; i < Aplicacao.listaPedidos.size(); i++)
				{
					Pedido p = Aplicacao.listaPedidos.get(i);
					if (p.enviado == true)
						enviados.add(p);
				}

				// The filter only replaces the shared static list; a new PedidoFragment is swapped
				// in afterwards.
				Aplicacao.listaPedidos = enviados;

				FragmentManager fragm1 = getSupportFragmentManager();
				FragmentTransaction ft1 = fragm1.beginTransaction();
				ft1.replace(R.id.content_frame, new PedidoFragment(), "pedido").commit();
				break;
			case 2:
				ArrayList<Pedido> pendentes = new ArrayList<Pedido>();
				for (int i = 0; i < Aplicacao.listaPedidos.size(); i++)
				{
					Pedido p = Aplicacao.listaPedidos.get(i);
					if (p.enviado == false)
						pendentes.add(p);
				}

				Aplicacao.listaPedidos = pendentes;

				FragmentManager fragm2 = getSupportFragmentManager();
				FragmentTransaction ft2 = fragm2.beginTransaction();
				ft2.replace(R.id.content_frame, new PedidoFragment(), "pedido").commit();
				break;
			case 3:
				FragmentManager fragm3 = getSupportFragmentManager();
				FragmentTransaction ft3 = fragm3.beginTransaction();
				ft3.replace(R.id.content_frame, new PedidoFragment(), "pedido").commit();
				break;
			case 4:
				// Every unsent order starts its own Enviar task, and the activity restarts when the
				// last of them finishes.
				for (int i = 0; i < Aplicacao.listaPedidos.size(); i++)
				{
					Pedido p = Aplicacao.listaPedidos.get(i);
					// Connectivity is checked again for each order. With no connection, break
					// leaves only the for loop, so no later order is sent and one toast shows,
					// while sends already started keep running.
					ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					boolean connection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
					if (!connection)
					{
						Toast.makeText(getApplicationContext(), "Verifique a sua conexão...", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					// Orders already marked sent are skipped; EnviarPedido counts each task before
					// it starts.
					if (p.enviado == false)
					{
						Toast.makeText(getApplicationContext(), "Enviando Pedido " + p.numeroPedido, Toast.LENGTH_SHORT)
								.show();
						EnviarPedido(p);
					}
				}
				break;
			// Items 5 to 8 pass the day counts of the "Manter" submenu entries (1, 5, 10 and 15)
			// to LimparPedidos.
			case 5:
				LimparPedidos(1);
				break;
			case 6:
				LimparPedidos(5);
				break;
			case 7:
				LimparPedidos(10);
				break;
			case 8:
				LimparPedidos(15);
				break;


			// Reached only when drawerToggle did not handle the item; it opens or closes the
			// drawer by hand and consumes the event.
			case Menus.HOME:
				if (layoutDrawer.isDrawerOpen(linearDrawer))
					layoutDrawer.closeDrawer(linearDrawer);
				else
					layoutDrawer.openDrawer(linearDrawer);

				return true;

			default:
				break;
			}

			return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		hideMenus(menu, lastPosition);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item ids 1 to 8 added here are the ones the switch in onOptionsItemSelected tests,
		// all in group 1. The send entry is a submenu with no children, so its own item carries id
		// 4.
		SubMenu subMenu1 = menu.addSubMenu("Filtrar");
		subMenu1.add(1, 1, 0, "Somente enviados");
		subMenu1.add(1, 2, 0, "Somente não enviados");
		subMenu1.add(1, 3, 0, "Todos");

		menu.addSubMenu(1, 4, 0, "Enviar pedidos não enviados");
		SubMenu subMenu2 = menu.addSubMenu("Limpar pedidos enviados");
		subMenu2.add(1, 5, 0, "Manter 1 dia");
		subMenu2.add(1, 6, 0, "Manter 5 dias");
		subMenu2.add(1, 7, 0, "Manter 10 dias");
		subMenu2.add(1, 8, 0, "Manter 15 dias");

		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	public void setLastPosition(int posicao)
	{
		lastPosition = posicao;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Positions 0 to 3 open an activity or the password dialog, and other positions open nothing.
	 * Any position below 5 clears every check and marks the tapped row. For example, tapping row 2
	 * checks it even if the password dialog is then abandoned.
	 */
	private void setFragmentList(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		switch (position) {
		case 0:
			startActivity(new Intent(getApplicationContext(), ProdutoPromoActivity.class));
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(), ActivitySplash.class));
			break;
		case 2:
			abrirConfiguracao();
			break;
		case 3:
			startActivity(new Intent(getApplicationContext(), SobreActivity.class));
			break;

		default:
			break;
		}

		// Alterar item checado
		if (position < 5) {
			navigationAdapter.resetarCheck();
			navigationAdapter.setChecked(position, true);
		}
	}

	/**
	 * Deletes through limparPedidos with the number of days to keep, closes the database, then
	 * restarts the activity.
	 */
	private void LimparPedidos(int diasGuardar) {
		PedidoDB db = new PedidoDB(getApplicationContext());
		db.limparPedidos(diasGuardar);
		db.fechar();

		RefreshPedidos();
	}

	/**
	 * Set only when the typed password matches, and read by the dismiss listener, so
	 * ConfigActivity opens only after a correct password and not when the dialog is dismissed any
	 * other way.
	 */
	private boolean go = false;

	private void abrirConfiguracao() {
		go = false;

		final Dialog dialog = new Dialog(MVSellerMain.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.config_prompt);

		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvdesc);
		final EditText txtPass = (EditText) dialog.findViewById(R.id.txtPass);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String pass = txtPass.getText().toString();
				String contra = Utilitario.getSecurityPass();

				// A wrong password leaves the dialog open and shows a toast.
				if (pass.equals(contra))
				{
					go = true;
					dialog.dismiss();
				}
				else
					Toast.makeText(getApplicationContext(), "A senha informada é inválida", Toast.LENGTH_SHORT).show();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (go)
				{
					// Reset before starting ConfigActivity so a later dismissal cannot open it
					// again.
					go = false;
					startActivity(new Intent(getApplicationContext(), ConfigActivity.class));
				}
			}
		});

		dialog.show();
	}

	private void hideMenus(Menu menu, int posicao)
	{
		layoutDrawer.isDrawerOpen(linearDrawer);
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int posicao, long id)
		{
			// Stored first because setFragmentList reads lastPosition, not the parameter.
			setLastPosition(posicao);
			setFragmentList(lastPosition);

			layoutDrawer.closeDrawer(linearDrawer);
		}
	}

	private class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle
	{
		public ActionBarDrawerToggleCompat(Activity mActivity, DrawerLayout mDrawerLayout)
		{
			super(mActivity, mDrawerLayout, R.drawable.ic_action_navigation_drawer, R.string.drawer_open,
					R.string.drawer_close);
		}

		@Override
		public void onDrawerClosed(View view)
		{
			supportInvalidateOptionsMenu();
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			// Redraws the drawer rows so check marks changed in setFragmentList appear.
			navigationAdapter.notifyDataSetChanged();
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Number of Enviar tasks started but not yet finished. It is incremented in EnviarPedido and
	 * decremented in onPostExecute, both on the UI thread.
	 */
	private int enviando = 0;

	public void EnviarPedido(Pedido pedido) {
		enviando++;
		// The fields must be set before execute because doInBackground reads them.
		Enviar action = new Enviar();
		action.pedido = pedido;
		action.context = getApplicationContext();
		action.execute();
	}

	private class Enviar extends AsyncTask<Void, Void, Void> {
		public Context context;
		public Pedido pedido;

		/**
		 * Stays empty on success; any other value makes doInBackground show it as a toast.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			// 1 - Obtém o XML do pedido;
			String xml = pedido.setPedidoXml();
			// The XML text becomes the bytes sent as Source, and Size is their length.
			byte[] bytes = XmlHelper.WriteXml(xml);

			// 2 - File name
			String pedido_fileName = "Pedido_" + pedido.numeroPedido + ".xml";

			// 3 - SOAP
			SoapObject SendFile = new SoapObject(Aplicacao.getUri(), Aplicacao.SEND_FILE);
			// A SEND_FILE request carrying the target directory, a file name such as
			// Pedido_123.xml for order 123, the content and its size.
			SendFile.addProperty("Dir", Aplicacao.DIR_PEDIDOS);
			SendFile.addProperty("FileName", pedido_fileName);
			SendFile.addProperty("Source", bytes);
			SendFile.addProperty("Size", bytes.length);

			// 4 - SoapSerializationEnvelope
			SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// MarshalBase64 lets the byte array property be serialized as base64 text.
			new MarshalBase64().register(envolope);
			envolope.dotNet = true;
			envolope.setOutputSoapObject(SendFile);

			// 5 - HTTP
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Aplicacao.getUrl());

			try {
				// The SOAP action is the namespace URI followed by the method name.
				String action = Aplicacao.getUri() + Aplicacao.SEND_FILE;
				androidHttpTransport.call(action, envolope);
				SoapPrimitive resultado = (SoapPrimitive) envolope.getResponse();
				// Only a literal "true" in any case counts as success, and then the order is
				// marked sent in memory and in the database. Any other value sets msg. An
				// exception, including a response that is not a SoapPrimitive, sets the retry
				// message instead.
				if (resultado.getValue().toString().equalsIgnoreCase("true")) {
					pedido.enviado = true;
					PedidoDB db = new PedidoDB(context);
					db.setPedidoEnviado(pedido);
					db.fechar();

					// Toasts must be shown on the UI thread, so the background thread posts them
					// through runOnUiThread.
					MVSellerMain.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getApplicationContext(), "Pedido " + pedido.numeroPedido + " enviado", Toast.LENGTH_SHORT).show();
						}
					});
				} else
					msg = "O pedido não foi enviado";

			} catch (Exception e) {
				msg = "Ocorreu um erro ao enviar o pedido. Aguarde e tente novamente...";
				e.printStackTrace();
			}

			if (!msg.isEmpty())
			{
				MVSellerMain.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs whatever the outcome, so the list is reloaded after failures too, once the last
			// send has ended.
			if (--enviando == 0)
				RefreshPedidos();
		}
	}

	/**
	 * Starts a new instance and finishes this one, so the screen is rebuilt through onCreate and
	 * onResume.
	 */
	public void RefreshPedidos() {
		startActivity(new Intent(this, MVSellerMain.class));
		finish();
	}
}
