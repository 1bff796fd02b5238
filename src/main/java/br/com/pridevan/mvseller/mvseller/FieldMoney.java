package br.com.pridevan.mvseller.mvseller;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Componente de entrada de dados para valores monetarios.
 */
public class FieldMoney extends EditText {

    private boolean ib_update;
    private final KeylistenerNumber io_key_listener = new KeylistenerNumber();

    /**
     * Alocacao sem atributos de formatacao
     *
     * @param io_context
     */
    public FieldMoney(Context io_context) {
        super(io_context);

        // inicializar componente
        ComponenteInicializar();
    }

    /**
     * Alocar com definicao de atributos informados no layout
     *
     * @param io_context
     * @param io_atributos
     */
    public FieldMoney(Context io_context, AttributeSet io_atributos) {
        super(io_context, io_atributos);

        // inicializar componente
        ComponenteInicializar();
    }

    public FieldMoney(Context io_context, AttributeSet io_atributos, int ln_estilo) {
        super(io_context, io_atributos, ln_estilo);

        // inicializar componente
        ComponenteInicializar();
    }

    /**
     * Inicializar formatacao com valores para inclusao ou alteracao de dados
     */
    private void ComponenteInicializar() {

        // manter uma instancia do key listener customizado
        setKeyListener(io_key_listener);

        // Valor inicial zerado
        setText("0,00");

        // Posicao inicial do cursor
        setSelection(4);

        // definir o observador de atualizacao de conteudo do componente
        this.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence io_sequencia, int ln_inicio, int ln_antes, int ln_depois) {
                // nothing here
            }

            public void beforeTextChanged(CharSequence io_sequencia, int ln_inicio, int ln_apos, int ln_count) {
                // nothing here
            }

            public void afterTextChanged(Editable io_editavel) {
                String ls_valor_original = io_editavel.toString();

                // atualizacao em curso de conteudo do componente, ignorar
                if (ib_update) {
                    ib_update = false;
                } // definir
                else {
                    // aplicar regras somente se o componente tiver menos que
                    // 16 caracteres
                    if (ls_valor_original.length() < 16) {
                        StringBuffer ls_mascara = new StringBuffer();

                        // filtrar o conteudo do componente (nenhum outro
                        // caracter, exceto numeros) deve ser definido no
                        // componente
                        ls_mascara.append(ls_valor_original.replaceAll("[^0-9]*", ""));

                        // remover caracteres 0 a esquerda, deve ser definido no
                        // componente
                        Long ln_number = new Long("0" + ls_mascara.toString());

                        ls_mascara.replace(0, ls_mascara.length(), ln_number.toString());

                        // valor tem menos de 3 casas decimais
                        if (ls_mascara.length() < 3) {

                            // apenas uma casa decimal
                            if (ls_mascara.length() == 1) {
                                ls_mascara.insert(0, "0").insert(0, ",").insert(0, "0");
                            } // apenas duas casas decimais
                            else if (ls_mascara.length() == 2) {
                                ls_mascara.insert(0, ",").insert(0, "0");
                            }
                        } // 3 ou mais casas decimais
                        else {
                            // inserir virgula no decimal, sempre
                            ls_mascara.insert(ls_mascara.length() - 2, ",");
                        }

                        // formatar pontos mil, sempre a cada 3 digitos
                        if (ls_mascara.length() > 6) {
                            ls_mascara.insert(ls_mascara.length() - 6, '.');

                            // formatar pontos milhao, sempre a cada 3 digitos
                            if (ls_mascara.length() > 10) {
                                ls_mascara.insert(ls_mascara.length() - 10, '.');

                                // formatar pontos bilhao, sempre a cada 3
                                // digitos
                                if (ls_mascara.length() > 14) {
                                    ls_mascara.insert(ls_mascara.length() - 14, '.');
                                }
                            }
                        }

                        // executar update no conteudo do componente com valor
                        // formatado
                        ib_update = true;
                        setText(ls_mascara);

                        // reposicionar cursor ao final do texto
                        setSelection(ls_mascara.length());
                    }
                }
            }
        });


    }

    private class KeylistenerNumber extends NumberKeyListener {

        /**
         * Definir INPUTTYPE padrao
         *
         * @return INPUTTYPE numerico, sem sugestoes
         */
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

        @Override
        protected char[] getAcceptedChars() {
            char[] keys = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
            };
            return keys;
        }
    }
}
