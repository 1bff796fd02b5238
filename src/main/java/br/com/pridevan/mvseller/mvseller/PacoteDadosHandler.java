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
     * Holds the names of open elements. endElement compares the closing name with the top, and the
     * entry below it is the parent used for dispatch.
     */
    private final Stack<String> tagsStack = new Stack<String>();
    /**
     * characters may be called several times for one text node, so text is accumulated. It is
     * cleared at every start tag, so a closing parent sees only the text after its last child.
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
        tempVal.append(ch, start, length);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
    	String tag 			= peekTag();
        String parentTag 	= null;

        // A closing tag that does not match the top of the stack aborts the parse with
        // InternalError.
        if (qName.equals(tag)) {
            popTag();
            parentTag = peekTag();
        } else {
            throw new InternalError();
        }
        String valor = tempVal.toString().trim();
        
        // Values are routed by parent element. A field element closing inside an entity element
        // sets that field. Any element closing inside a list element appends the current entity to
        // the matching list. Names match case-insensitively.
        if("PacoteDados".equalsIgnoreCase(parentTag))
        {            	
        	if("Key".equalsIgnoreCase(tag))
        	{
        		// ignorado
        	}
			else if("SenhaPalm".equalsIgnoreCase(tag))
			{
				// ignorado
			}
			else if("NomeFantasia".equalsIgnoreCase(tag))
			{
				Aplicacao.config.nomeFantasia = valor;
			}
			else if("Desc_Max_Permitido".equalsIgnoreCase(tag))
			{
				// Numeric tags go through parseDouble or parseInt, so an empty or non-numeric
				// value throws NumberFormatException and stops the parse.
				Aplicacao.config.descMaxPermitido = Double.parseDouble(valor);
			}
			else if("Acres_Max_Permitido".equalsIgnoreCase(tag))
			{
				Aplicacao.config.acresMaxPermitido = Double.parseDouble(valor);
			}
			else if("TruncarValores".equalsIgnoreCase(tag))
			{
				// Only "TRUE", in any case, gives true. Any other text, including empty, gives
				// false.
				Aplicacao.config.truncarValores = valor.equalsIgnoreCase("TRUE");
			}
			else if("UsaTabPreco".equalsIgnoreCase(tag))
			{
				Aplicacao.config.usaTabPreco = valor.equalsIgnoreCase("TRUE");
			}
        }
        else if("Vendedores".equalsIgnoreCase(parentTag))
        {
        	// Appends the Vendedor created at its start tag. The same object is kept until the
        	// next Vendedor start tag.
        	Aplicacao.listaVendedores.add(vendedor);
        }
        else if("Vendedor".equalsIgnoreCase(parentTag))
        {
        	if("Cod".equalsIgnoreCase(tag))
			{
				vendedor.cod = Integer.parseInt(valor);
			}
			else if("Nome".equalsIgnoreCase(tag))
			{
				vendedor.nome = valor;
			}
			else if("Senha".equalsIgnoreCase(tag))
			{
				vendedor.senha = valor;
			}
        }
        else if("Produtos".equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaProdutos.add(produto);
        }
        else if("Produto".equalsIgnoreCase(parentTag))
        {
        	if("PrecoVend".equalsIgnoreCase(tag))
			{
				produto.precoVenda = Double.parseDouble(valor);
			}
			else if("EstoAtu".equalsIgnoreCase(tag))
			{
				produto.estoqueAtualizado = Double.parseDouble(valor);
			}
			else if("CodBarra".equalsIgnoreCase(tag))
			{
				produto.codBarra = valor;
			}
			else if("Descricao".equalsIgnoreCase(tag))
			{
				produto.descricao = valor;
			}
			else if("PermiteFracionamento".equalsIgnoreCase(tag))
			{
				produto.permiteFracionamento = valor.equalsIgnoreCase("TRUE");
			}
			else if("Promocao".equalsIgnoreCase(tag))
			{
				produto.promocao = valor.equalsIgnoreCase("TRUE");
			}
			else if("DataPromocaoAte".equalsIgnoreCase(tag))
			{
				produto.dataPromocaoAte = valor;
			}
			else if("CodFabricante".equalsIgnoreCase(tag))
			{
				produto.codFabricante = valor;
			}
        }
        else if("CodAlternativos".equalsIgnoreCase(parentTag))
        {
        	// Adds to the Produto being parsed, so CodAlternativos must be nested inside a
        	// Produto.
        	produto.codAlternativo.add(codAlternativo);
        }
        else if("CodAlternativo".equalsIgnoreCase(parentTag))
        {
        	if("CodAlter".equalsIgnoreCase(tag))
			{
				codAlternativo.codAlter = valor;
			}else
				if("Barra".equalsIgnoreCase(tag))
				{
					codAlternativo.barra = valor;
				}
        }
        else if("Clientes".equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaClientes.add(cliente);
        }
        else if("Cliente".equalsIgnoreCase(parentTag))
        {
        	if("Cod".equalsIgnoreCase(tag))
			{
				cliente.cod = Integer.valueOf(valor);
			}
			else if("RazSocial".equalsIgnoreCase(tag))
			{
				cliente.razaoSocial = valor;
			}
			else if("CNPJ".equalsIgnoreCase(tag))
			{
				cliente.cnpj = valor;
			}
			else if("CPF".equalsIgnoreCase(tag))
			{
				cliente.cpf = valor;
			}
			else if("Fantasia".equalsIgnoreCase(tag))
			{
				cliente.fantasia = valor;
			}
			else if("IE".equalsIgnoreCase(tag))
			{
				cliente.ie = valor;
			}
			else if("Fone".equalsIgnoreCase(tag))
			{
				cliente.fone = valor;
			}
        }
        else if("FormasPgto".equalsIgnoreCase(parentTag))
        {
        	Aplicacao.listaFormasPgto.add(formasPgto);
        }
        else if("FormaPgto".equalsIgnoreCase(parentTag))
        {
        	if("Cod".equalsIgnoreCase(tag))
			{
				formasPgto.cod = Integer.parseInt(valor);
			}
			else if("Descricao".equalsIgnoreCase(tag))
			{
				formasPgto.descricao = valor;
			}
        }
        else if("Condicoes".equalsIgnoreCase(parentTag))
        {
        	// Adds to the FormaPgto being parsed, so Condicoes must be nested inside a FormaPgto.
        	formasPgto.condicoes.add(condFormaPgto);
        }
        else if("CondFormaPgto".equalsIgnoreCase(parentTag))
        {
        	if("Cod".equalsIgnoreCase(tag))
			{
        		condFormaPgto.cod = Integer.parseInt(valor);
			}
			else if("idxCondicao".equalsIgnoreCase(tag))
			{
				condFormaPgto.idxCondicao = Integer.parseInt(valor);
			}
			else if("Descricao".equalsIgnoreCase(tag))
			{
				condFormaPgto.descricao = valor;
			}
        }
        else if("ClienteVendedor".equalsIgnoreCase(parentTag))
        {
			Aplicacao.listaCliVendedor.add(cliVendedor);
        }
        else if("CliVendedor".equalsIgnoreCase(parentTag))
        {
        	if("CodCliVend".equalsIgnoreCase(tag))
			{
				cliVendedor.codCliVend = Integer.parseInt(valor);
			}
			else if("CodCli".equalsIgnoreCase(tag))
			{
				cliVendedor.codCli = Integer.parseInt(valor);
			}
			else if("CodVend".equalsIgnoreCase(tag))
			{
				cliVendedor.codVend = Integer.parseInt(valor);
			}
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        pushTag(qName);
        tempVal.setLength(0);
        
        // Section start tags replace the global lists, and PacoteDados replaces the config. A
        // package therefore replaces earlier data only for the sections it contains.
        if("PacoteDados".equalsIgnoreCase(qName))
        {
			Aplicacao.config = new Configuracao();

        }
        else if("Vendedores".equalsIgnoreCase(qName))
        {
			Aplicacao.listaVendedores = new ArrayList<Vendedor>();
        }
        else if("Vendedor".equalsIgnoreCase(qName))
        {
			vendedor 			= new Vendedor();
        }
        else if("Produtos".equalsIgnoreCase(qName))
        {
        	Aplicacao.listaProdutos = new ArrayList<>();
        }
        else if("Produto".equalsIgnoreCase(qName))
        {
             produto = new Produto();
        }
        else if("Clientes".equalsIgnoreCase(qName))
        {
        	Aplicacao.listaClientes = new ArrayList<>();
        }
        else if("Cliente".equalsIgnoreCase(qName))
        {
        	 cliente = new Cliente();
        }
        else if("Produto".equalsIgnoreCase(qName))
        {
        	 listaCodAlternativos = new ArrayList<>();
        }
        else if("CodAlternativo".equalsIgnoreCase(qName))
        {
        	codAlternativo = new CodAlternativo();
        }
        else if("FormasPgto".equalsIgnoreCase(qName))
        {
        	Aplicacao.listaFormasPgto =  new ArrayList<>();
        }
        else if("FormaPgto".equalsIgnoreCase(qName))
        {
        	formasPgto = new FormasPgto();
        }
        else if("CondFormaPgto".equalsIgnoreCase(qName))
        {
        	condFormaPgto = new CondFormaPgto();
        }
        else if("ClienteVendedor".equalsIgnoreCase(qName))
        {
        	Aplicacao.listaCliVendedor =  new ArrayList<>();
        }
        else if("CliVendedor".equalsIgnoreCase(qName))
        {
        	cliVendedor = new CliVendedor();
        }
    }

    @Override
    public void startDocument() {
        // A sentinel entry, so peekTag after popping the root element returns "" instead of
        // throwing EmptyStackException.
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
