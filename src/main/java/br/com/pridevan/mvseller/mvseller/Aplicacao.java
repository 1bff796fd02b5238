/*
 * Holds the app's shared static state: the order being built and its wizard page counter, the list
 * of finished orders, lists loaded from the database, the current seller and the web service
 * endpoint. Constructing an instance reloads that state from the database, so instances are
 * created only for that effect.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Context;

import br.com.pridevan.mvseller.database.Banco;

import java.util.ArrayList;

public class Aplicacao {
	
	public final static String DIR_DADOS = "\\serverfiles\\atualiza\\";
	public final static String DIR_PEDIDOS = "\\serverfiles\\pedidos\\";
	public final static String RECEIVE_FILE = "ReceiveFile";
	public final static String SEND_FILE = "SendFile";
	public final static String FILE_EXISTS = "FileExists";
	public final static String DADOS_FILENAME = "pacotedados.xml";
	private static String NAMESPACE="http://tempuri.org/";
	private static String URL="http://webservice.example/service.asmx";
	public static Pedido pedido;
	public static ArrayList<Pedido> listaPedidos = new ArrayList<Pedido>();
	/**
	 * One-based wizard page; the order pager moves to this value as its item index and then
	 * increments it, so leaving page 1 shows pager item 1 and the counter becomes 2.
	 */
	public static int contPaginas = 1;
	public static boolean viewPedido = false;
	public static Configuracao config;
	public static boolean isStart = false;
	
	public static ArrayList<Vendedor> listaVendedores;
	public static ArrayList<Produto> listaProdutos;
	public static ArrayList<Cliente> listaClientes;
	public static ArrayList<FormasPgto> listaFormasPgto;
	public static ArrayList<CliVendedor> listaCliVendedor;
	public static Vendedor vendedorAtual;
	
	/**
	 * Creates new empty lists before inserting the XML, marks the database as filled, then loads
	 * from the database.
	 */
	public Aplicacao(Context context, String xml){
		config = new Configuracao(context);
		
		listaProdutos = new ArrayList<Produto>();
		listaClientes = new ArrayList<Cliente>();
		listaVendedores = new ArrayList<Vendedor>();
		listaFormasPgto = new ArrayList<FormasPgto>();
		listaCliVendedor = new ArrayList<CliVendedor>();
		
		Banco db = new Banco(context);
		db.inserir(xml);
		
		//Atualizar a preferência indicando que o banco de dados
		//possui dados
		new Preferences(context).setDbFilled(true);
		
		db.carregar();
	}
	
	/**
	 * Unlike the XML constructor, this one does not reset the lists before loading.
	 */
	public Aplicacao(Context context){
		config = new Configuracao(context);
						
		Banco db = new Banco(context);
		db.carregar();
	}

	public static String getUri(){
		return NAMESPACE;
	}
	
	public static String getUrl(){
		return URL;
	}
	
	public static void setUri(String value){
		NAMESPACE = value;
	}
	
	public static void setUrl(String value){
		URL = value;
	}
}
