/*
 * Drives the table classes for a full data load, a wipe or a startup read. The constructor creates
 * one instance of each table class up front. inserir parses an XML payload, saves
 * Aplicacao.config, then writes Aplicacao's product, client, seller, client-seller and
 * payment-form lists in that order. limparBanco calls deletar with no filter on all seven and
 * closes each, and carregar rebuilds Aplicacao.config and fills Aplicacao.listaPedidos from
 * pedidoDB.
 */
package br.com.pridevan.mvseller.database;

import android.content.Context;

import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Configuracao;
import br.com.pridevan.mvseller.mvseller.XmlHelper;

public class Banco {
	 //vari√°veis
	Context context;
	ProdutoDB produtoDB;
	ClienteDB clienteDB;
	VendedorDB vendedorDB;
	CliVendedorDB cliVendedorDB;
	FormaPgtoDB formasPgtoDB;
	PedidoDB pedidoDB;
	PedidoItemDB pedidoItemDB;

	 public Banco(Context context) {
		 
		 this.context = context;
		 
		 produtoDB = new ProdutoDB(context);
		 clienteDB = new ClienteDB(context);
		 vendedorDB = new VendedorDB(context);
		 cliVendedorDB = new CliVendedorDB(context);
		 formasPgtoDB = new FormaPgtoDB(context);
		 pedidoDB = new PedidoDB(context);
		 pedidoItemDB = new PedidoItemDB(context);
		
	}
	 
	 public static void limparBanco(Context context) {
	 }
	 
	 public void inserir(String xml) {
		
		 // Any exception stops the sequence at that step and is only printed, so tables written
		 // before it keep their rows and later tables get none.
		 try {
			XmlHelper.ParseXml(xml);
			
			Aplicacao.config.salvar(context);
			 
			produtoDB.inserirVarios(Aplicacao.listaProdutos);
			produtoDB.fechar();
			clienteDB.inserirVarios(Aplicacao.listaClientes);
			clienteDB.fechar();
			vendedorDB.inserirVarios(Aplicacao.listaVendedores);
			vendedorDB.fechar();
			cliVendedorDB.inserirVarios(Aplicacao.listaCliVendedor);
			cliVendedorDB.fechar();
			formasPgtoDB.inserirVarios(Aplicacao.listaFormasPgto);
			formasPgtoDB.close();
		 }
		 catch (Exception se) {
			 se.printStackTrace();
		}
	 }
	 
	 public void limparBanco() {
		
		 // Each deletar gets a null where clause, which for the table classes shown here deletes
		 // every row.
		 produtoDB.deletar(null, null);
		 produtoDB.fechar();
		 clienteDB.deletar(null, null);
		 clienteDB.fechar();
		 vendedorDB.deletar(null, null);
		 vendedorDB.fechar();
		 cliVendedorDB.deletar(null, null);
		 cliVendedorDB.fechar();
		 formasPgtoDB.deletar(null, null);
		 formasPgtoDB.close();
		 pedidoDB.deletar(null, null);
		 pedidoDB.fechar();
		 pedidoItemDB.deletar(null, null);
		 pedidoItemDB.fechar();
	 }
	 
	 public void carregar() {
		 
		 Aplicacao.config = new Configuracao(context);
		 
		 Aplicacao.listaPedidos = pedidoDB.carregar(0L);
		 pedidoDB.fechar();
		 
		 
	 }
	 
}
