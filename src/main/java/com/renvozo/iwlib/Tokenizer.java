package com.renvozo.iwlib;

public class Tokenizer {

	/**
	 * Variable d'index courant de la lecture de la chaine.
	 */
	private int currentIndex = 0;

	/**
	 * Chaine d'entree
	 */
	private String s;

	/**
	 * Separateur de champ
	 */
	private String delimiter;

   // public constructors -----------------------------------------------------

	/**
	 * Construction du tokenizer pour la chaine de caractere.
	 * @param s Chaine de caractere
	 * @param delimiter Delimiteur " " ou "," ...
	 */
	public Tokenizer(String s, String delimiter){
		this.s = s;
		this.delimiter = delimiter;
		this.currentIndex = 0;
	}

   // public instance methods -------------------------------------------------
	/**
	 * Extrait le prochain token de la chaine.
	 */
	public String nextToken(){
		String rtn;

		if(this.currentIndex >= this.s.length())
			return "";

		int nextIndex = this.s.indexOf(this.delimiter, this.currentIndex);

		if(nextIndex == -1){
			rtn = this.s.substring(this.currentIndex);
			this.currentIndex = this.s.length();
			return rtn;
		}
		rtn = this.s.substring(this.currentIndex, nextIndex );
		// Steps past the whole delimiter, so multi-character delimiters work; adjacent delimiters
		// yield empty tokens.
		this.currentIndex = nextIndex + this.delimiter.length();

		return rtn;
	}
	
	/**
	 * Extrait le prochain token de la chaine et converti en integer.
	 */
	public long nextTokenI(){
		return Util.atoi(nextToken());
	}
	
	/**
	 * Recherche si il reste des tokens dans la chaine.
	 */
	public boolean hasMoreTokens(){
		return this.currentIndex < this.s.length();
	}

}
