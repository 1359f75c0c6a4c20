/*
 * Holds one current account row in package-visible fields that this package's adapter reads. valor
 * is boxed, and data may be null.
 */
package br.com.tordetec.cpfnanota.home.contacorrente;

/**
 * A current account entry: the date (dd/MM/yyyy), the description, the value and the operation,
 * "Crédito" or "Débito".
 */
public class Transacao {
	String data, descricao;
	Double valor;
	String operacao;

	public Transacao(String data, String descricao, Double valor, String operacao) {
		this.data = data;
		this.descricao = descricao;
		this.valor = valor;
		this.operacao = operacao;
	}
}
