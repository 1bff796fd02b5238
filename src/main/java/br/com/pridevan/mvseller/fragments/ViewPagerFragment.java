package br.com.pridevan.mvseller.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.mvseller.Aplicacao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Order wizard in four pages: client, items, payment forms, then finish. The current page lives in
 * the static Aplicacao.contPaginas, so it carries over between instances of this fragment.
 */
public class ViewPagerFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.viewpager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
    	final ViewPager mViewPager = (ViewPager)view.findViewById(R.id.mPager);
        
    	mViewPager.setOffscreenPageLimit(1);

    	//Botão voltar
    	final Button btAnterior = (Button)view.findViewById(R.id.mAnterior);
    	//Botão Próxima/Finalizar
        final Button btProximo = (Button)view.findViewById(R.id.mProximo);
        
        //Navegação para Próxima página ou Finalizar Pedido
        btProximo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Para controle de página e finalizar pedido
				boolean podeChamar = false;
				
				// contPaginas is 1-based while ViewPager items are 0-based. Page n is item n-1, so
				// setCurrentItem(contPaginas) below moves one page forward before the counter is
				// incremented.
				switch (Aplicacao.contPaginas){
				//Na página 1 o vendedor deve escolher um cliente
					case 1:
						if(Aplicacao.pedido.cliente==null){
							Toast.makeText(getActivity().getApplicationContext(), "Um cliente precisa ser definido!",Toast.LENGTH_SHORT).show();
							// Leaving the switch with podeChamar still false keeps the pager on
							// the same page.
							break;
						}
						
						// The back button gets its active colors only when leaving page 1. The
						// back handler restores the page-1 colors.
						btAnterior.setTextColor(getResources().getColor(R.color.white));
						btAnterior.setBackgroundColor(getResources().getColor(R.color.blue_light));
						podeChamar = true;
						break;
					//Na Página 2 pelo menos um item deve ser adicionado
					case 2:
						if(Aplicacao.pedido.Itens.size() == 0){
							Toast.makeText(getActivity().getApplicationContext(), "Adicione um produto!",Toast.LENGTH_SHORT).show();
							break;
						}
						
						podeChamar=true;
						break;
					//Na página 3 deve haver pelo menos uma forma de pagamento
					case 3:
						if(Aplicacao.pedido.Formas.size() == 0){
							Toast.makeText(getActivity().getApplicationContext(), "Adicione pelo menos uma forma de pagamento!",Toast.LENGTH_SHORT).show();
							break;
						}
						
						podeChamar=true;
						// The label changes before moving to page 4, which is the step that saves
						// the order.
						btProximo.setText("Finalizar");
						break;
					
					//Na Página 4 validará os requisitos obrigatórios para finalizar o pedido		
					case 4:
						// All three rules are checked again here because earlier pages can be
						// revisited and changed with the back button.
						if(Aplicacao.pedido.Itens.size() > 0 && Aplicacao.pedido.Formas.size() > 0 && Aplicacao.pedido.cliente!=null){
							
							Aplicacao.pedido.vendedor = Aplicacao.vendedorAtual;
							
							Calendar c = Calendar.getInstance();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String formattedDate = df.format(c.getTime());
							Aplicacao.pedido.dia = formattedDate;
							
							// The order number is 14 time digits followed by the seller code and
							// then the client code. Long.parseLong takes at most 19 digits, so the
							// two codes together must fit in 5 digits.
							df = new SimpleDateFormat("ssmmHHyyyyMMdd");
							String s = df.format(c.getTime());
							Aplicacao.pedido.numeroPedido = Long.parseLong(s+Aplicacao.pedido.vendedor.cod+Aplicacao.pedido.cliente.cod);
							
							// The order is only added to the in-memory list, and then the activity
							// closes.
							Aplicacao.listaPedidos.add(Aplicacao.pedido);
							Toast.makeText(getActivity().getApplicationContext(), "Pedido criado com sucesso!",Toast.LENGTH_SHORT).show();
							getActivity().finish();
							break;
						}
						else if(Aplicacao.pedido.cliente==null){
							Toast.makeText(getActivity().getApplicationContext(),"Selecione um cliente!",Toast.LENGTH_SHORT).show(); 
							return;
						}
						else if(Aplicacao.pedido.Itens.size() == 0){
							Toast.makeText(getActivity().getApplicationContext(), "Adicione algum produto!",Toast.LENGTH_SHORT).show();
							return;
						}
						else if(Aplicacao.pedido.Formas.size() == 0){
							Toast.makeText(getActivity().getApplicationContext(), "Adicione algum pagamento!",Toast.LENGTH_SHORT).show();
							return;
						}
						
					default:
						break;
				}
				
				if(podeChamar){
					btAnterior.setEnabled((Aplicacao.contPaginas>0));
					mViewPager.setCurrentItem(Aplicacao.contPaginas);
					Aplicacao.contPaginas++;
				}
			}
		});
        
        //Navegação para Página Anterior
        btAnterior.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// Decrement first, then show item contPaginas-1. For example, with the counter at
				// 3, back makes it 2 and shows item 1, which is page 2.
				Aplicacao.contPaginas--;
				btProximo.setText("Próximo");
				
				switch (Aplicacao.contPaginas){
				//De volta à página 1 o botão anterior volta às cores iniciais
					case 1:
						// These reverse the colors set in case 1 of the forward handler. Page 1 has
						// no page before it, so the button is disabled until the forward handler.
						btAnterior.setEnabled(false);
						btAnterior.setTextColor(getResources().getColor(R.color.gray));
						btAnterior.setBackgroundColor(getResources().getColor(R.color.blue_dark));
						break;
						
					default:
						break;
				}
				
				mViewPager.setCurrentItem(Aplicacao.contPaginas-1);
			}
		});
    }

}
