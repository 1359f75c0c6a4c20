/*
 * Plain data holder for one fiscal note: its issue and registration dates, status, issuer, number,
 * value and credit, and the year and semester it belongs to. It implements Parcelable so it can
 * travel in Intents and Bundles. Its fields are package-private and are read and set directly by
 * other classes in this package.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.os.Parcel;
import android.os.Parcelable;

public class Nota implements Parcelable {

	String dataRegistro, dataEmissao, situacao, cnpj, numero, emitente;
	Double credito, valor;

	int ano, semestre;

	public Nota() {
	}

	public Nota(String dataRegistro, String dataEmissao, String situacao, String cnpj, Double credito, String numero,
			String emitente, Double valor, int ano, int semestre) {
		super();
		this.dataRegistro = dataRegistro;
		this.dataEmissao = dataEmissao;
		this.situacao = situacao;
		this.cnpj = cnpj;
		this.credito = credito;
		this.numero = numero;
		this.emitente = emitente;
		this.valor = valor;
		this.ano = ano;
		this.semestre = semestre;
	}

	@Override
	public String toString() {
		return "Nota [data_registro=" + this.dataRegistro + ", data_emissao=" + this.dataEmissao + ", situacao=" + this.situacao + ", cnpj=" + this.cnpj + ", credito=" + this.credito
				+ ", numero=" + this.numero + ", emitente=" + this.emitente + ", valor=" + this.valor
				+ ", ano=" + this.ano + ", semestre=" + this.semestre + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes the fields in a fixed order that the Parcel constructor reads back in the same
	 * sequence, so any reordering here must be mirrored there. credito and valor go through
	 * writeValue, and ano and semestre go through as plain ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeString(this.cnpj);
			dest.writeString(this.dataEmissao);
			dest.writeString(this.dataRegistro);
			dest.writeValue(this.credito);
			dest.writeString(this.emitente);
			dest.writeString(this.situacao);
			dest.writeString(this.numero);
			dest.writeValue(this.valor);
			dest.writeInt(this.ano);
			dest.writeInt(this.semestre);
					
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Lets Android rebuild Nota objects, and arrays of them, from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Nota createFromParcel(Parcel in) {
            return new Nota(in);
        }

        public Nota[] newArray(int size) {
            return new Nota[size];
        }
    };
	

	
	/**
	 * Reads in the same order as writeToParcel. A null credito or valor reads back as null.
	 */
	public Nota(Parcel in) {
		this.cnpj = in.readString();
		this.dataEmissao = in.readString();
		this.dataRegistro = in.readString();
		this.credito = (Double) in.readValue(null);
		this.emitente = in.readString();
		this.situacao = in.readString();
		this.numero = in.readString();
		this.valor = (Double) in.readValue(null);
		this.ano = in.readInt();
		this.semestre = in.readInt();
		
	}
}
