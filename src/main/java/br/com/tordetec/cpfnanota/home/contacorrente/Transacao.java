package br.com.tordetec.cpfnanota.home.contacorrente;

/**
 * A current account entry: a the date (dd/MM/yyyy), b the description, c the value and d the
 * operation, "Crédito" or "Débito".
 */
public class Transacao {
	String a, b;
	Double c;
	String d;

	public Transacao(String a, String b, Double c, String d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
