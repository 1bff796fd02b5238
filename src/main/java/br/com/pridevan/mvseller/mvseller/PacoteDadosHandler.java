/*
 * A SAX handler that loads a data package XML into the app's shared memory: configuration,
 * sellers, products with alternative codes, clients, payment forms with their conditions, and
 * client-seller links. It keeps a stack of open tag names, so each end tag knows both its own name
 * and its parent's. startElement creates a fresh list in Aplicacao when a list element opens and a
 * fresh record object when a record element opens. endElement copies each field's trimmed text
 * into the current record and adds the record to its list when the record closes. Results go into
 * static fields of Aplicacao and Aplicacao.config rather than being returned.
 */
package br.com.pridevan.mvseller.mvseller;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Responsável por ler o arquivo XML e carregar os objetos para memória.
 */
public class PacoteDadosHandler extends DefaultHandler 
{

    /**
     * Holds the names of open elements. startDocument puts "" at the bottom, so reading the parent
     * after the root element is popped returns "" instead of failing on an empty stack.
     */
    private final Stack<String> tagsStack = new Stack<String>();
    /**
     * Cleared at every start tag and added to by characters, so it holds the text seen since the
     * most recent element opened.
     */
    private final StringBuilder tempVal = new StringBuilder();

    private Vendedor vendedor;
    private Produto produto;
    private CodAlternativo codAlternativo;
    private ArrayList<CodAlternativo> listaCodAlternativos;
    private Cliente cliente;
    private FormasPgto formasPgto;
    private CondFormaPgto condFormaPgto;
	private CliVendedor cliVendedor;
	
    public PacoteDadosHandler() {
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text over several calls, so each piece is appended, not
        // assigned.
        tempVal.append(ch, start, length);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
    	String tag 			= peekTag();
        String parentTag 	= null;

        if (qName.equals(tag)) {
            popTag();
            // parentTag is the element enclosing the one just closed; the branches below are
            // chosen by it, not by the closing tag alone.
            parentTag = peekTag();
        } else {
            throw new InternalError();
        }
        // Only used when the closing tag is a leaf field. Surrounding whitespace and line breaks
        // in the XML are removed.
        String valor = tempVal.toString().trim();
        
        // Configuration fields sit directly under the configuration element; the key and password
        // tags are read but not stored.
        if(Configuracao.Tag.PAI.equalsIgnoreCase(parentTag))
        {            	
        	if(Configuracao.Tag.KEY.equalsIgnoreCase(tag))
        	{
        		// ignorado
        	}
			else if(Configuracao.Tag.SENHA_PALM.equalsIgnoreCase(tag))
			{
				// ignorado
			}
			else if(Configuracao.Tag.NOME_FANTASIA.equalsIgnoreCase(tag))
			{
				Aplicacao.config.nomeFantasia = valor;
			}
			else if(Configuracao.Tag.DESC_MAX_PERMITIDO.equalsIgnoreCase(tag))
			{
				// Double.parseDouble throws NumberFormatException on empty or non-numeric text,
				// which ends the parse.
				Aplicacao.config.descMaxPermitido = Double.parseDouble(valor);
			}
			else if(Configuracao.Tag.ACRES_MAX_PERMITIDO.equalsIgnoreCase(tag))
			{
				Aplicacao.config.acresMaxPermitido = Double.parseDouble(valor);
			}
			else if(Configuracao.Tag.TRUNCAR_VALORES.equalsIgnoreCase(tag))
			{
				// Only "TRUE", in any case, gives true; any other text, empty included, gives
				// false.
				Aplicacao.config.truncarValores = valor.equalsIgnoreCase("TRUE");
			}
			else if(Configuracao.Tag.USA_TAB_PRECO.equalsIgnoreCase(tag))
			{
				Aplicacao.config.usaTabPreco = valor.equalsIgnoreCase("TRUE");
			}
        }
        else if(Vendedor.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	// A child of the seller list element has closed, so the seller built since its start
        	// tag is complete and is added to the list.
        	Aplicacao.listaVendedores.add(vendedor);
        }
        else if(Vendedor.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(Vendedor.Tag.COD.equalsIgnoreCase(tag))
			{
				// Fields of a seller record; an empty or non-numeric code makes parseInt throw.
				vendedor.cod = Integer.parseInt(valor);
			}
			else if(Vendedor.Tag.NOME.equalsIgnoreCase(tag))
			{
				vendedor.nome = valor;
			}
			else if(Vendedor.Tag.SENHA.equalsIgnoreCase(tag))
			{
				vendedor.senha = valor;
			}
        }
        else if(Produto.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaProdutos.add(produto);
        }
        else if(Produto.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(Produto.Tag.PRECO_VENDA.equalsIgnoreCase(tag))
			{
				produto.precoVenda = Double.parseDouble(valor);
			}
			else if(Produto.Tag.ESTO_ATU.equalsIgnoreCase(tag))
			{
				produto.estoqueAtualizado = Double.parseDouble(valor);
			}
			else if(Produto.Tag.COD_BARRA.equalsIgnoreCase(tag))
			{
				produto.codBarra = valor;
			}
			else if(Produto.Tag.DESCRICAO.equalsIgnoreCase(tag))
			{
				produto.descricao = valor;
			}
			else if(Produto.Tag.PERMITE_FRACIONAMENTO.equalsIgnoreCase(tag))
			{
				produto.permiteFracionamento = valor.equalsIgnoreCase("TRUE");
			}
			else if(Produto.Tag.PROMOCAO.equalsIgnoreCase(tag))
			{
				produto.promocao = valor.equalsIgnoreCase("TRUE");
			}
			else if(Produto.Tag.DATA_PROMOCAO_ATE.equalsIgnoreCase(tag))
			{
				produto.dataPromocaoAte = valor;
			}
			else if(Produto.Tag.COD_FABRICANTE.equalsIgnoreCase(tag))
			{
				produto.codFabricante = valor;
			}
        }
        else if(CodAlternativo.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	// Alternative codes are added to the current product, so their elements must sit
        	// inside a product record that has already opened.
        	produto.codAlternativo.add(codAlternativo);
        }
        else if(CodAlternativo.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(CodAlternativo.Tag.COD_ALTER.equalsIgnoreCase(tag))
			{
				codAlternativo.codAlter = valor;
			}else
				if(CodAlternativo.Tag.BARRA.equalsIgnoreCase(tag))
				{
					codAlternativo.barra = valor;
				}
        }
        else if(Cliente.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaClientes.add(cliente);
        }
        else if(Cliente.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(Cliente.Tag.COD.equalsIgnoreCase(tag))
			{
				// Integer.valueOf, like parseInt, throws on empty or non-numeric text.
				cliente.cod = Integer.valueOf(valor);
			}
			else if(Cliente.Tag.RAZ_SOCIAL.equalsIgnoreCase(tag))
			{
				cliente.razaoSocial = valor;
			}
			else if(Cliente.Tag.CNPJ.equalsIgnoreCase(tag))
			{
				cliente.cnpj = valor;
			}
			else if(Cliente.Tag.CPF.equalsIgnoreCase(tag))
			{
				cliente.cpf = valor;
			}
			else if(Cliente.Tag.FANTASIA.equalsIgnoreCase(tag))
			{
				cliente.fantasia = valor;
			}
			else if(Cliente.Tag.IE.equalsIgnoreCase(tag))
			{
				cliente.ie = valor;
			}
			else if(Cliente.Tag.FONE.equalsIgnoreCase(tag))
			{
				cliente.fone = valor;
			}
        }
        else if(FormasPgto.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaFormasPgto.add(formasPgto);
        }
        else if(FormasPgto.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(FormasPgto.Tag.COD.equalsIgnoreCase(tag))
			{
				formasPgto.cod = Integer.parseInt(valor);
			}
			else if(FormasPgto.Tag.DESCRICAO.equalsIgnoreCase(tag))
			{
				formasPgto.descricao = valor;
			}
        }
        else if(CondFormaPgto.Tag.PAI.equalsIgnoreCase(parentTag))
        {
        	// Conditions are added to the current payment form, so their elements must sit inside
        	// a payment form record.
        	formasPgto.condicoes.add(condFormaPgto);
        }
        else if(CondFormaPgto.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(CondFormaPgto.Tag.COD.equalsIgnoreCase(tag))
			{
        		condFormaPgto.cod = Integer.parseInt(valor);
			}
			else if(CondFormaPgto.Tag.IDX_CONDICAO.equalsIgnoreCase(tag))
			{
				condFormaPgto.idxCondicao = Integer.parseInt(valor);
			}
			else if(CondFormaPgto.Tag.DESCRICAO.equalsIgnoreCase(tag))
			{
				condFormaPgto.descricao = valor;
			}
        }
        else if(CliVendedor.Tag.PAI.equalsIgnoreCase(parentTag))
        {
			// Each finished client-seller link is added to the shared list.
			Aplicacao.listaCliVendedor.add(cliVendedor);
        }
        else if(CliVendedor.Tag.FILHO.equalsIgnoreCase(parentTag))
        {
        	if(CliVendedor.Tag.COD_CLI_VEND.equalsIgnoreCase(tag))
			{
				cliVendedor.codCliVend = Integer.parseInt(valor);
			}
			else if(CliVendedor.Tag.COD_CLI.equalsIgnoreCase(tag))
			{
				cliVendedor.codCli = Integer.parseInt(valor);
			}
			else if(CliVendedor.Tag.COD_VEND.equalsIgnoreCase(tag))
			{
				cliVendedor.codVend = Integer.parseInt(valor);
			}
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        // The tag is pushed and the text buffer cleared before dispatching, so a field's text
        // starts fresh.
        pushTag(qName);
        tempVal.setLength(0);
        
        if(Configuracao.Tag.PAI.equalsIgnoreCase(qName))
        {
			// A new configuration object replaces any earlier one; fields missing from the package
			// keep Configuracao's defaults.
			Aplicacao.config = new Configuracao();

        }
        else if(Vendedor.Tag.PAI.equalsIgnoreCase(qName))
        {
			// Opening a list element replaces the shared list, so loading a package drops earlier
			// entries of that kind.
			Aplicacao.listaVendedores = new ArrayList<Vendedor>();
        }
        else if(Vendedor.Tag.FILHO.equalsIgnoreCase(qName))
        {
			vendedor 			= new Vendedor();
        }
        else if(Produto.Tag.PAI.equalsIgnoreCase(qName))
        {
        	Aplicacao.listaProdutos = new ArrayList<>();
        }
        else if(Produto.Tag.FILHO.equalsIgnoreCase(qName))
        {
             // A new product is the target of the product field branches in endElement until the
             // next product opens.
             produto = new Produto();
        }
        else if(Cliente.Tag.PAI.equalsIgnoreCase(qName))
        {
        	Aplicacao.listaClientes = new ArrayList<>();
        }
        else if(Cliente.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	 cliente = new Cliente();
        }
        else if(Produto.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	 listaCodAlternativos = new ArrayList<>();
        }
        else if(CodAlternativo.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	codAlternativo = new CodAlternativo();
        }
        else if(FormasPgto.Tag.PAI.equalsIgnoreCase(qName))
        {
        	Aplicacao.listaFormasPgto =  new ArrayList<>();
        }
        else if(FormasPgto.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	formasPgto = new FormasPgto();
        }
        else if(CondFormaPgto.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	condFormaPgto = new CondFormaPgto();
        }
        else if(CliVendedor.Tag.PAI.equalsIgnoreCase(qName))
        {
        	Aplicacao.listaCliVendedor =  new ArrayList<>();
        }
        else if(CliVendedor.Tag.FILHO.equalsIgnoreCase(qName))
        {
        	cliVendedor = new CliVendedor();
        }
    }

    @Override
    public void startDocument() {
        // The "" sentinel gives top-level elements a parent name that matches no tag.
        pushTag(""); 
    }

    private void pushTag(String tag) {
        tagsStack.push(tag);
    }

    private String popTag() {
        return tagsStack.pop();
    }

    private String peekTag() {
        return tagsStack.peek();
    }
}
