/*
 * Holds a date and time as separate integer fields and converts them to and from text in the
 * day/month/year hour:minute form with two-digit padding.
 */
package br.com.pridevan.mvseller.mvseller;

public class DataHora {

    public int dia;
    public int mes;
    public int ano;
    public int hora;
    public int minuto;

    public DataHora() {
    }

    public DataHora(int dia, int mes, int ano, int hora, int minuto) {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
        this.hora = hora;
        this.minuto = minuto;
    }

    /**
     * When completa is false, the first two characters of the year are dropped, so a four-digit
     * year keeps only its last two digits. When hora and minuto are both zero, the time part is
     * omitted, leaving the date followed by a trailing space.
     */
    public String getDataHora(boolean completa) {
        String data = String.format("%02d", dia) + "/"
                + String.format("%02d", mes) + "/"
                + String.valueOf(ano).substring(completa ? 0 : 2) + " "
                + (hora == 0 && minuto == 0 ? "" : String.format("%02d", hora)
                + ":" + String.format("%02d", minuto));

        return data;
    }

    /**
     * Takes the first 10 characters as day/month/year split on slashes, and characters 11 to 15 as
     * hour:minute only when the text is longer. An empty string leaves every field unchanged.
     * Date-only text keeps the previous hora and minuto.
     */
    public void setDataHora(String data) {
        if (data.compareTo("") != 0) {

            String[] auxDia = data.substring(0, 10).split("/");
            dia = Integer.valueOf(auxDia[0]);
            mes = Integer.valueOf(auxDia[1]);
            ano = Integer.valueOf(auxDia[2]);

            if (data.length() > 10) {
                String[] auxHora = data.substring(11, 16).split(":");
                hora = Integer.valueOf(auxHora[0]);
                minuto = Integer.valueOf(auxHora[1]);
            }
        }

    }
}
