/*
 * Holds one draw row in package-visible fields. status carries codes such as "premiado" or
 * "nao_sorteado", which the draws list turns into text.
 */
package br.com.tordetec.cpfnanota.home.sorteios;

/**
 * One of the user's draws; data is dd/MM/yyyy.
 */
public class Sorteio {
	int numero;
	String data, status;
	int qtdeCuponsGerados, qtdeCuponsPremiados;
	double valorTotalPremio;

	public Sorteio(int numero, String data, String status, int qtdeCuponsGerados, int qtdeCuponsPremiados, double valorTotalPremio) {
		this.numero = numero;
		this.data = data;
		this.status = status;
		this.qtdeCuponsGerados = qtdeCuponsGerados;
		this.qtdeCuponsPremiados = qtdeCuponsPremiados;
		this.valorTotalPremio = valorTotalPremio;
	}
}
