/*
 * Declares an empty class with no fields or methods.
 */
package br.com.pridevan.mvseller.database;

public class ConfiguracaoDB {

}
